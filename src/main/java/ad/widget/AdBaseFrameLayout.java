/*
 * Plain FrameLayout typed as an AdViewCallback, holding three public string fields preset to "1",
 * "2" and "4" that callers may read or overwrite.
 */
package ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.AdViewCallback;

public class AdBaseFrameLayout extends FrameLayout implements AdViewCallback {

    public String firstCode = "1";

    public String secondCode = "2";

    public String thirdCode = "4";

    public AdBaseFrameLayout(@NonNull Context context) {
        // Both shorter constructors end in the three-argument one, passing null attributes and
        // default style 0, so any setup belongs there.
        this(context, null);
    }

    public AdBaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
