/*
 * Pill-shaped badge text view with white, centred 12 sp text on a 30% black rounded background.
 * Its text is set from a duration formatted by TimeFormat.formatDuration.
 */
package ad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import ad.annotation.NullableParam;
import ad.overlay.DensityUtils;
import ad.overlay.TimeFormat;
import ad.thread.SafeRunnable;

public class RoundBadgeView extends TextView {

    public RoundBadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public RoundBadgeView(Context context, @NullableParam AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundBadgeView(Context context, @NullableParam AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styling is posted to run later on the view's queue, so a text size, colour, gravity or
        // background set right after construction is overwritten when it runs.
        this.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                RoundBadgeView.this.setTextSize(12);
                RoundBadgeView.this.setTextColor(Color.WHITE);
                RoundBadgeView.this.setGravity(Gravity.CENTER);
                RoundBadgeView.this.applyRoundBackground();
            }
        });
    }

    public final void applyRoundBackground() {
        // 30 dp is used for all eight radius values (x and y for each corner), which fully rounds
        // the ends of badges shorter than 60 dp.
        float radius = DensityUtils.dp2px(this.getContext(), 30);
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        Paint paint = shapeDrawable.getPaint();
        // 0x4D alpha gives about 30% black.
        paint.setColor(0x4D000000);
        this.setBackground(shapeDrawable);
    }

    public void setCountText(long duration) {
        // Zero or negative durations, and an empty formatted text, leave the current text
        // unchanged.
        if (duration <= 0) {
            return;
        }
        String text = TimeFormat.formatDuration(duration);
        if (!TextUtils.isEmpty(text)) {
            this.setText(text);
        }
    }
}
