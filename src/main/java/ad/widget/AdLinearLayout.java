/*
 * LinearLayout typed as an AdLinearCallback with public string fields preset to "3", "4" and "5"
 * and no other behaviour.
 */
package ad.widget;

import android.content.Context;
import android.widget.LinearLayout;

import callback.AdLinearCallback;

public class AdLinearLayout extends LinearLayout implements AdLinearCallback {

    public String firstCode = "3";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdLinearLayout(Context context) {
        super(context);
    }
}
