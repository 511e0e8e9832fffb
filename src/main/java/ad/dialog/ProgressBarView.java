/*
 * Draws a solid bar from the left edge whose length is the progress fraction of the view's width
 * and whose thickness is the view's full height. setProgress and onSizeChanged both recompute the
 * pixel length, so progress set before layout, while width is still 0, takes effect once the size
 * is known.
 */
package ad.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ad.annotation.Nullable;

public class ProgressBarView extends View {
    public int width;
    public int height;
    public int barWidth;
    public float progress;

    public Paint paint;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setColor(Color.parseColor("#415FFF"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (barWidth <= 0) {
            return;
        }
        float y = height / 2;
        canvas.drawLine(0f, y, barWidth, y, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;

        // A stroke as thick as the view, drawn along the midline in onDraw, fills the whole
        // height.
        paint.setStrokeWidth(h);

        barWidth = (int)(width * progress);
    }

    public void setProgress(float progress) {
        this.progress = progress;

        // The cast truncates toward zero, so 0.25 of 600px gives 150px. Progress of 0 or below
        // gives no bar, and values above 1 are not clamped.
        barWidth = (int)(width * progress);
        invalidate();
    }
}
