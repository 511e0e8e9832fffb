/*
 * Wraps an already built ad view in a carousel renderer at wrap_content size; a null view leaves
 * the container empty, and the listener still goes to the superclass.
 */
package ad.express;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.UnifiedAdListener;

import ad.expressad.CarouselRenderer;

public class ExpressContainerView extends CarouselRenderer {

    public ExpressContainerView(Context context, View view, UnifiedAdListener adListener) {
        super(context, null, adListener);
        if (view != null) {
            FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(-2, -2);
            addView(view, adLayoutParams);
        }
    }
}
