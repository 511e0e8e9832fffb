// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, on no registry): a line along the bottom under the
// current tab, sliding to the next as the pager scrolls; its start and end edges move by their own interpolators.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;
import java.util.List;

/**
 * The library also has an exact-width mode and rounded, offsettable line ends; this stub draws a
 * square-ended rect.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole tab, or only its text. */
    public static final int MODE_MATCH_EDGE = 0, MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private Interpolator mStartInterpolator = new LinearInterpolator(), mEndInterpolator = new LinearInterpolator();
    private int[] mColors = {0xff000000};
    private List<View> mTitles = Collections.emptyList();
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * getResources().getDisplayMetrics().density;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return mEndInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator;
    }

    /** One colour per page, taken in turn. */
    public void setColors(int... colors) {
        mColors = colors;
    }

    @Override
    public void onPageScrolled(List<View> titles, int position, float positionOffset) {
        mTitles = titles;
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPosition >= mTitles.size()) return;
        View current = mTitles.get(mPosition);
        View next = mTitles.get(Math.min(mPosition + 1, mTitles.size() - 1));
        float left = edge(current, true), right = edge(current, false);
        left += (edge(next, true) - left) * mStartInterpolator.getInterpolation(mPositionOffset);
        right += (edge(next, false) - right) * mEndInterpolator.getInterpolation(mPositionOffset);
        // The colour jumps to the current page's entry; the library blends the current and next
        // colours by the offset.
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    private float edge(View title, boolean start) {
        float inset = 0;
        // Wrap-content here insets by half the spare width around the measured text; the library
        // asks the tab for its content edges.
        if (mMode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            inset = Math.max(0, (title.getWidth() - text.getPaint().measureText(text.getText().toString())) / 2);
        }
        return start ? title.getLeft() + inset : title.getRight() - inset;
    }
}
