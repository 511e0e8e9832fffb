/*
 * RelativeLayout typed as an AdWidget, carrying public string fields preset to "1", "3" and "5"
 * and no behaviour of its own.
 */
package ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import callback.AdWidget;

public class AdRelativeContainer extends RelativeLayout implements AdWidget {

    public String firstCode = "1";

    public String secondCode = "3";

    public String thirdCode = "5";

    public AdRelativeContainer(Context context) {
        // Constructors chain to the three-argument form with null attributes and style 0.
        this(context, null);
    }

    public AdRelativeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdRelativeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
