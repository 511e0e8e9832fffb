/*
 * FrameLayout typed as an AdFrameCallback with public string fields preset to "1", "3" and "4" and
 * only a context constructor.
 */
package ad.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import callback.AdFrameCallback;

public class AdFrameView extends FrameLayout implements AdFrameCallback {

    public String firstCode = "1";

    public String secondCode = "3";

    public String thirdCode = "4";

    public AdFrameView(@NonNull Context context) {
        super(context);
    }

}
