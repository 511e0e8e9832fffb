/*
 * FrameLayout typed as an AdClickCallback, holding public string fields preset to "2", "4" and
 * "5"; it adds nothing else.
 */
package ad.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import callback.AdClickCallback;

public class AdFrameLayout extends FrameLayout implements AdClickCallback {

    public String firstCode = "2";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdFrameLayout(@NonNull Context context) {
        super(context);
    }
}
