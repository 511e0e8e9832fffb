/*
 * Plain FrameLayout typed as an AdWidget, with public string fields preset to "1", "3" and "5" and
 * no behaviour beyond construction.
 */
package ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.AdWidget;

public class AdFrameContainer extends FrameLayout implements AdWidget {

    public String firstCode = "1";

    public String secondCode = "3";

    public String thirdCode = "5";

    public AdFrameContainer(@NonNull Context context) {
        // Shorter constructors delegate to the three-argument one with null attributes and style
        // 0.
        this(context, null);
    }

    public AdFrameContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFrameContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
