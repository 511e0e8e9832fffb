/*
 * ViewGroup that places its children one after another along a main axis and wraps to a new line
 * when the next child would pass the available size. Rows run left to right when orientation is 0,
 * and columns run top to bottom otherwise. onMeasure does all the placement work: it measures each
 * visible child and stores the child's top-left corner in its FlowLayoutParams through
 * setPosition. onLayout only reads those stored corners, so it depends on onMeasure having run for
 * the current set of children. Spacing comes from a child's own params when set and otherwise from
 * the container's values. drawChild adds an optional debug overlay.
 */
package com.cyvanix.forum.sudoku.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvanix.forum.sudoku.R;

public class FlowLayout extends ViewGroup {
    /**
     * Container default gaps in pixels, used for any child whose params leave the matching space
     * UNSET.
     */
    public int horizontalSpacing = 0;
    public int verticalSpacing = 0;
    // 0: horizontal, otherwise vertical
    public int orientation = 0;
    /**
     * When true, drawChild paints spacing arrows and line-break marks over each child.
     */
    public boolean debugDraw = false;

    /**
     * readAttributes still runs with a null attribute set, so the fields fall back to the defaults
     * passed to the getters unless the theme supplies values.
     */
    public FlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }


    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Creates a new Paint on every call; drawDebugLines therefore allocates three per child on
     * each draw pass.
     */
    public final Paint createPaint(int color) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);
        p.setStrokeWidth(2.0F);
        return p;
    }

    /**
     * Draws an arrow right of the child for its horizontal gap and below it for its vertical gap.
     * The arrow is yellow when the child has its own value and green when the container default
     * applies. A red tick marks a child that forces a new line. The arrows always point right and
     * down in screen terms, whatever the orientation.
     */
    public final void drawDebugLines(Canvas canvas, View target) {
        if (!debugDraw) {
            return;
        }
        final Paint containerPaint = createPaint(Color.YELLOW);
        final Paint customPaint = createPaint(Color.GREEN);
        final Paint breakPaint = createPaint(Color.RED);
        FlowLayoutParams lp= (FlowLayoutParams) target.getLayoutParams();

        // A child's own positive space draws the yellow arrow; each arrowhead is two 4-pixel
        // strokes ending at the tip.
        if(FlowLayoutParams.getHorizontalSpace(lp) >0) {
            float x = target.getRight();
            float y = target.getTop() +target.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + FlowLayoutParams.getHorizontalSpace(lp), y, containerPaint);
            canvas.drawLine(x + FlowLayoutParams.getHorizontalSpace(lp) - 4, y - 4,
                    x + FlowLayoutParams.getHorizontalSpace(lp), y, containerPaint);
            canvas.drawLine(x + FlowLayoutParams.getHorizontalSpace(lp) - 4, y + 4,
                    x + FlowLayoutParams.getHorizontalSpace(lp), y, containerPaint);
        } else if (!lp.hasHorizontalSpace() && horizontalSpacing > 0) {
            float x = target.getRight();
            float y = target.getTop() +target.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + horizontalSpacing, y, customPaint);
            canvas.drawLine(x + horizontalSpacing - 4, y - 4, x + horizontalSpacing, y, customPaint);
            canvas.drawLine(x + horizontalSpacing - 4, y + 4, x + horizontalSpacing, y, customPaint);
        }


        if (FlowLayoutParams.getVerticalSpace(lp) > 0) {
            float x = target.getLeft() +target.getWidth() / 2.0f;
            float y = target.getBottom();
            canvas.drawLine(x, y, x, y + FlowLayoutParams.getVerticalSpace(lp), containerPaint);
            canvas.drawLine(x - 4, FlowLayoutParams.getVerticalSpace(lp) + y - 4, x,
                    y + FlowLayoutParams.getVerticalSpace(lp), containerPaint);
            canvas.drawLine(x + 4, FlowLayoutParams.getVerticalSpace(lp) + y - 4, x,
                    y + FlowLayoutParams.getVerticalSpace(lp), containerPaint);
        } else if (!lp.hasVerticalSpace() && verticalSpacing > 0) {
            float x = target.getLeft() +target.getWidth() / 2.0f;
            float y = target.getBottom();
            canvas.drawLine(x, y, x, y + verticalSpacing, customPaint);
            canvas.drawLine(x - 4, verticalSpacing + y - 4, x, y + verticalSpacing, customPaint);
            canvas.drawLine(x + 4, verticalSpacing + y - 4, x, y + verticalSpacing, customPaint);
        }

        // The red tick is 12 pixels long. It is drawn across the leading edge: a vertical tick at
        // the left edge for rows, a horizontal one at the top edge for columns.
        if (FlowLayoutParams.isNewLine(lp)) {
            if (orientation == 0) {
                float x = target.getLeft();
                float y = target.getTop() + target.getHeight() / 2.0f;
                canvas.drawLine(x, y - 6, x, y + 6, breakPaint);
            } else {
                float x = target.getLeft() + target.getWidth() / 2.0f;
                float y = target.getTop();
                canvas.drawLine(x - 6, y, x + 6, y, breakPaint);
            }
        }
    }

    @Override
    public FlowLayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only FlowLayoutParams pass this check. ViewGroup converts any other params through
     * generateLayoutParams(LayoutParams), which lets onMeasure, onLayout and drawDebugLines cast
     * without checking.
     */
    @Override
    public boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    /**
     * Used when children are inflated from XML, so their per-child spacing and newLine attributes
     * are read.
     */
    @Override
    public FlowLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawDebugLines(canvas, child);
        return more;
    }

    @Override
    public FlowLayoutParams generateLayoutParams(LayoutParams layoutParams) {
        return new FlowLayoutParams(layoutParams);
    }

    /**
     * An explicit child value wins even when it is 0. For example, with a container default of 8,
     * an unset child gets 8 but a child set to 0 gets 0.
     */
    public final int getItemHorizontalSpacing(FlowLayoutParams lp) {
        return lp.hasHorizontalSpace() ? FlowLayoutParams.getHorizontalSpace(lp) : horizontalSpacing;
    }

    public final int getItemVerticalSpacing(FlowLayoutParams params) {
        return params.hasVerticalSpace() ? FlowLayoutParams.getVerticalSpace(params) : verticalSpacing;
    }

    /**
     * The raw indexes must match the attribute order in R.styleable.FlowLayout. The finally block
     * recycles the TypedArray even if a getter throws.
     */
    public final void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);
        try {
            horizontalSpacing = attributes.getDimensionPixelSize(1, 0);
            verticalSpacing = attributes.getDimensionPixelSize(5, 0);
            orientation = attributes.getInteger(4, 0);
            debugDraw = attributes.getBoolean(0, false);
        } finally {
            attributes.recycle();
        }
    }

    @Override
    public void onLayout(boolean b, int l, int t, int r, int b2) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            FlowLayoutParams minglePosition = (FlowLayoutParams) child.getLayoutParams();
            child.layout(FlowLayoutParams.getX(minglePosition), FlowLayoutParams.getY(minglePosition),
                    FlowLayoutParams.getX(minglePosition) + child.getMeasuredWidth(),
                    FlowLayoutParams.getY(minglePosition) + child.getMeasuredHeight());
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The available size excludes padding. For columns, the main axis is the height, so the
        // width variables take the height's size and mode.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if(orientation != 0) {
            availableWidth = availableHeight;
            widthMode = heightMode;
        }

        // The loop below works in main-axis and cross-axis terms. Width names the main axis and
        // height the cross axis; the two are swapped back when positions and the final size are
        // set.
        int contentWidth = 0;
        int contentHeight = 0;
        // Main-axis offset where the next child would start on the current line, including the gap
        // after the previous child.
        int cursor = 0;
        // thickness of the current line including its spacing
        int lineThickness = 0;
        // thickness of the current line without spacing
        int lineContentThickness = 0;
        // offset of the current line from the start
        int lineOffset = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children are neither measured nor positioned, and they take up no space.
            if (child.getVisibility() != GONE) {
                FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

                // Children are measured against the real width and height specs before any axis
                // swap, so lp.width always applies to the screen width.
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));

                int hSpacing = getItemHorizontalSpacing(lp);
                int vSpacing = getItemVerticalSpacing(lp);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // For columns, the measured sizes and gaps are swapped so that the rest of the
                // loop can treat the main axis as width.
                if(orientation != 0) {
                    int tempSpacing = hSpacing;
                    hSpacing = vSpacing;
                    vSpacing = tempSpacing;

                    int tempMeasure = childWidth;
                    childWidth = childHeight;
                    childHeight = tempMeasure;
                }
                // childEnd is where the child would end on the current line; cursor then moves
                // past its trailing gap. A child fits if its own end is within range, even when
                // its trailing gap would overshoot.
                int childEnd = cursor + childWidth;
                cursor = childEnd + hSpacing;

                // A line breaks when the child asks for it, or when the main axis is constrained
                // and childEnd > availableWidth; an UNSPECIFIED axis never wraps. Example with
                // available 100, gap 10 and widths 40, 40, 40: ends are 40 and 90, then 140 > 100
                // wraps the third child, which restarts with childEnd 40 and cursor 50. A first
                // child that is too wide also takes this branch, but lineOffset stays 0 because no
                // line came before it.
                boolean newLine = FlowLayoutParams.isNewLine(lp) || (widthMode != MeasureSpec.UNSPECIFIED && childEnd > availableWidth);
                if(newLine) {
                    // Moves down by the previous line's thickness, including its cross-axis gap,
                    // and starts the new line at this child's own thickness.
                    lineOffset += lineThickness;
                    lineThickness = childHeight + vSpacing;
                    cursor = hSpacing + childWidth;
                    lineContentThickness = childHeight;
                    childEnd = childWidth;
                }
                // A line is as thick as its thickest child, with and without the gap.
                lineThickness = Math.max(lineThickness, childHeight + vSpacing);
                lineContentThickness = Math.max(lineContentThickness, childHeight);

                int x, y;
                // childEnd - childWidth is the child's start on the main axis; for rows that
                // becomes x, and for columns it becomes y while lineOffset becomes x.
                if(orientation == 0) {
                    x = getPaddingLeft() + childEnd - childWidth;
                    y = getPaddingTop() + lineOffset;
                } else {
                    x = getPaddingLeft() + lineOffset;
                    y = getPaddingTop() + childEnd - childWidth;
                }
                lp.setPosition(x, y);

                // contentWidth is the longest line end, without a trailing gap. contentHeight is
                // the current line's offset plus its content thickness, so the gap after the last
                // line is not counted. lineOffset never decreases, so the final value is the
                // bottom of the last line.
                contentWidth = Math.max(contentWidth, childEnd);
                contentHeight = lineOffset + lineContentThickness;
            }
        }

        // For columns, contentWidth lies along the height, so it gets top and bottom padding. Both
        // sizes then go through resolveSize, swapped back to screen axes for columns.
        int finalWidth = (orientation == 0) ? (contentWidth +(getPaddingLeft() + getPaddingRight())) :
                (contentWidth + (getPaddingBottom() + getPaddingTop()));
        int finalHeight = (orientation == 0) ? (contentHeight + (getPaddingBottom() + getPaddingTop())) :
                (contentHeight + (getPaddingLeft() + getPaddingRight()));
        if(orientation == 0) {
            setMeasuredDimension(resolveSize(finalWidth, widthMeasureSpec), resolveSize(finalHeight, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(finalHeight, widthMeasureSpec), resolveSize(finalWidth, heightMeasureSpec));
        }
    }


    /**
     * Per-child options: gap overrides, where UNSET means use the container's value, and a forced
     * line break. It also holds the x and y corner that onMeasure writes and onLayout reads.
     */
    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        /**
         * -1 marks "no per-child value"; hasHorizontalSpace and hasVerticalSpace compare against
         * it.
         */
        public static int UNSET = -1;

        public int horizontalSpace = UNSET;
        public int verticalSpace = UNSET;
        public boolean newLine = false;
        /**
         * Coordinates within the parent FlowLayout, padding included; only valid after the latest
         * onMeasure.
         */
        public int x;
        public int y;

        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            readAttributes(context, attrs);
        }

        /**
         * Uses raw indexes 0, 2 and 1 of R.styleable.FlowLayout_LayoutParams. Missing gaps default
         * to UNSET and a missing newLine defaults to false.
         */
        public final void readAttributes(Context context, AttributeSet attrs) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);

            try {
                horizontalSpace = attributes.getDimensionPixelSize(0, UNSET);
                verticalSpace = attributes.getDimensionPixelSize(2, UNSET);
                newLine = attributes.getBoolean(1, false);
            } finally {
                attributes.recycle();
            }
        }

        /**
         * The spaces stay UNSET and newLine stays false, so container defaults apply and the child
         * wraps only by size.
         */
        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(LayoutParams layoutParams) {
            super(layoutParams);
        }

        public static boolean isNewLine(FlowLayoutParams params) {
            return params.newLine;
        }

        public static int getVerticalSpace(FlowLayoutParams params) {
            return params.verticalSpace;
        }

        public static int getHorizontalSpace(FlowLayoutParams params) {
            return params.horizontalSpace;
        }

        public void setPosition(int x, int y){
            this.x = x;
            this.y = y;
        }

        public static int getX(FlowLayoutParams params){
            return params.x;
        }

        public static int getY(FlowLayoutParams params){
            return params.y;
        }

        /**
         * True for any explicit value, including 0, which is why an explicit 0 overrides the
         * container gap.
         */
        public boolean hasHorizontalSpace() {
            return horizontalSpace != UNSET;
        }

        public boolean hasVerticalSpace() {
            return verticalSpace != UNSET;
        }
    }
}
