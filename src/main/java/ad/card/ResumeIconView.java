/*
 * Shows a bitmap loaded from the packaged resources through ResourceUtils, on a transparent
 * background, and takes focus whenever it is touched. All three constructors chain to the
 * three-argument one, which runs init once after the superclass is set up.
 */
package ad.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import ad.overlay.ResourceUtils;

public class ResumeIconView extends ImageView implements View.OnTouchListener {
    public ResumeIconView(Context context) {
        this(context, (AttributeSet)null);
    }

    public ResumeIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResumeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public final void init() {
        this.setBackgroundColor(0);
        Bitmap bitmap = ResourceUtils.getBitmap(this.getContext(), "vivo_module_afk_ctrl_vol_resume.png");
        this.setImageBitmap(bitmap);
        this.setOnTouchListener(this);
        // Being focusable in touch mode lets the requestFocus call in onTouch succeed while the
        // device is in touch mode.
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.requestFocus();
        // Returning false leaves the touch unconsumed, so the view's own touch and click handling
        // still runs after focus is requested.
        return false;
    }
}
