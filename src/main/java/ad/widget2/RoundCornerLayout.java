/*
 * Clips a RelativeLayout and everything it draws to a rounded rectangle, and reports clicks on it,
 * with the touch position, to an AdClickListener. onTouchEvent stores the coordinates of each
 * release, the click that follows reads them in onClick, and draw rebuilds the clip path from the
 * current radii on every pass.
 */
package ad.widget2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;

import ad.listener.AdClickListener;

public class RoundCornerLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Raw pixels, not scaled by density. draw uses radii, which setRadius(float[]) changes without
     * updating this field.
     */
    public int radius = 5;
    public Path clipPath;
    public float[] radii;
    public RectF bounds;
    public AdClickListener clickListener;
    public int rawTouchX, rawTouchY, touchX, touchY;

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundCornerLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Eight values, an x and a y radius for each corner, as Path.addRoundRect expects.
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        clipPath = new Path();
        bounds = new RectF();
        // A background keeps the layout from being marked as not drawing, so the overridden draw
        // runs and the clip applies.
        setBackground(new ColorDrawable(Color.TRANSPARENT));
        setOnClickListener(this);
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CCW);
        // Saving and restoring limits the clip to this view's own drawing.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            a_2 clickInfo = new a_2();
            // If building the click info throws, the empty a_2 made above is passed on instead.
            try {
                clickInfo = a_2.c(rawTouchX, rawTouchY, touchX, touchY,
                        false, b_2.b_3.CLICK);
            } catch (Throwable throwable) {
                // Falls back to the empty click info.
            }
            clickListener.onAdWidgetClick(v, clickInfo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Captured on release, before super handles the up event that fires the click, so onClick
        // sees where the finger lifted; before any release all four are 0.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawTouchX = (int) event.getRawX();
            rawTouchY = (int) event.getRawY();
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    public void setOnADWidgetClickListener(AdClickListener listener) {
        this.clickListener = listener;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        this.radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        requestLayout();
    }

    public void setRadius(float[] radii) {
        // The array is kept by reference; fewer than eight values makes addRoundRect throw in
        // draw.
        this.radii = radii;
        requestLayout();
    }
}
