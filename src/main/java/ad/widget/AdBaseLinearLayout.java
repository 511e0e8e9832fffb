/*
 * LinearLayout counterpart of the frame-based base view: an AdViewCallback with public string
 * fields preset to "1", "2" and "4" and no extra behaviour.
 */
package ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import callback.AdViewCallback;

public class AdBaseLinearLayout extends LinearLayout implements AdViewCallback {

    public String firstCode = "1";

    public String secondCode = "2";

    public String thirdCode = "4";
    public AdBaseLinearLayout(Context context) {
        // Constructors chain down to the three-argument form with null attributes and style 0.
        this(context, null);
    }

    public AdBaseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBaseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
