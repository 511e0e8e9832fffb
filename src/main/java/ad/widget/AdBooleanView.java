/*
 * LightComponentView typed as an AdToggleCallback, with public string fields preset to "2", "4"
 * and "5"; it only forwards its constructor arguments.
 */
package ad.widget;

import android.content.Context;

import component.LightComponentView;
import callback.AdToggleCallback;

public class AdBooleanView extends LightComponentView implements AdToggleCallback {

    public String firstCode = "2";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdBooleanView(Context context, boolean isInteractive) {
        super(context, isInteractive);
    }
}
