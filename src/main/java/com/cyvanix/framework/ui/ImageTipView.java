/*
 * Draws a badge over an image. The setters store the count, visibility or colour and invalidate
 * the view, and onDraw paints the circle and number after the image itself.
 */
package com.cyvanix.framework.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

/**
 * An icon with a round badge at its top-right corner that shows a number (99+ above 99).
 */
public class ImageTipView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tipNum;
    private boolean showTip = true;
    private int tipBg = Color.RED;

    public ImageTipView(Context context) {
        super(context);
    }

    public ImageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipNum(int tipNum) {
        this.tipNum = tipNum;
        invalidate();
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
        invalidate();
    }

    /** The badge colour. */
    public void setTipBg(int color) {
        this.tipBg = color;
        invalidate();
    }

    /** Colours the icon. */
    public void tint(int color) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn for zero or negative counts, even with showTip true.
        if (!showTip || tipNum <= 0) {
            return;
        }
        // The radius is a fifth of the shorter side, and the centre sits one radius in from the
        // top and right edges, so a 50x40 view gives radius 8 at (42, 8).
        float radius = Math.min(getWidth(), getHeight()) / 5f;
        float cx = getWidth() - radius;
        float cy = radius;
        paint.setColor(tipBg);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = tipNum > 99 ? "99+" : String.valueOf(tipNum);
        // The three-character "99+" gets a smaller font so it fits the circle.
        paint.setTextSize(radius * (text.length() > 2 ? 0.8f : 1.1f));
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the text on cy.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
