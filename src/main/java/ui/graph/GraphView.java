/*
 * Draws a single circle, rectangle or ellipse as a layout node. Size, shape, stroke, color and
 * paint style arrive either through setters, which can trigger refresh, or through numeric
 * attribute ids in applyIntAttribute and applyFloatAttribute, which defer to the superclass first.
 * Stored sizes are unscaled, so updateBounds and onComDraw multiply them by scaleFactor. onComDraw
 * then places the shape inside the paddings using gravity bits. For shape 1, the width setters
 * keep height equal to width.
 */
package ui.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import layout.LayoutNode;
import layout.LocationCallback;
import layout.VersionCode;

import page.context.PageContext;

import util.DimensionUtil;

public class GraphView extends VersionCode {
    public static final String TAG = "VirtualGraph_TMTEST";
    public RectF oval;
    /**
     * A value of 1 draws a circle, 2 a rectangle and 3 an ellipse; any other value draws nothing.
     */
    public int shape = 1;
    public int height;
    public int width;
    public int color;

    public GraphView(PageContext pageContext, LocationCallback callback) {
        super(pageContext, callback);
        renderHelper.setEnabled(true);
    }

    @Override
    public void updateBounds() {
        if (contentRect == null) {
            // Reuses the existing Rect when present, so repeated calls do not allocate; for
            // example, width 50 and height 20 at scale 2 give a 100 by 40 rect.
            contentRect = new Rect(0, 0, (int) (width * scaleFactor), (int) (height * scaleFactor));
        } else {
            contentRect.set(0, 0, (int) (width * scaleFactor), (int) (height * scaleFactor));
        }
    }


    @Override
    public void applyScale(float scale) {
        super.applyScale(scale);
        // Circle mode forces height to equal width, and the stored color is pushed into paint
        // again, which covers a color set through applyIntAttribute, since that path only stores
        // the field.
        if (1 == shape) {
            height = width;
        }
        paint.setColor(color);
    }

    public void setColor(int color) {
        setColorAndRefresh(color, 1);
    }

    public void setColorAndRefresh(int color, int refreshUI) {
        this.color = color;
        paint.setColor(color);
        // A refreshUI of 0 or less stores the color without redrawing.
        if (refreshUI > 0) refresh();
    }

    public void setWidth(int width) {
        setWidthAndRefresh(width, 1);
    }

    @Override
    public boolean applyFloatAttribute(int attrName, float value) {
        // The superclass gets first claim on every id; this returns false only when neither it nor
        // the cases here know the id. Shape, color and draw style are accepted only through the
        // int path.
        if (!super.applyFloatAttribute(attrName, value)) {
            switch (attrName) {
                // width
                case 1360592235:
                    width = DimensionUtil.toPixels(value);
                    break;
                // height
                case 1360592236:
                    height = DimensionUtil.toPixels(value);
                    break;
                default:
                    // stroke width
                    if (attrName == 793104392) {
                        paint.setStrokeWidth(DimensionUtil.toPixels(value));
                    } else {
                        return false;
                    }
                    break;
            }
            return true;
        }
        return true;
    }

    public void setWidthAndRefresh(int width, int refreshUI) {
        this.width = width;
        if (1 == this.shape) {
            this.height = width;
        }
        if (refreshUI > 0) {
            refresh();
        }
    }


    @Override
    public boolean applyIntAttribute(int attrName, int value) {
        if (!super.applyIntAttribute(attrName, value)) {
            switch (attrName) {
                // width
                case 1360592235:
                    width = DimensionUtil.toPixels(value);
                    break;
                // height
                case 1360592236:
                    height = DimensionUtil.toPixels(value);
                    break;
                // shape
                case 3575610:
                    shape = value;
                    break;
                // stroke width
                case 793104392:
                    paint.setStrokeWidth(DimensionUtil.toPixels(value));
                    break;
                // fill color
                case 94842723:
                    color = value;
                    break;
                // draw style
                case 789757939:
                    // Values other than 1 and 2 leave the paint style unchanged but still report
                    // the attribute as handled.
                    switch (value) {
                        case 1:
                            paint.setStyle(Paint.Style.STROKE);
                            break;
                        case 2:
                            paint.setStyle(Paint.Style.FILL);
                            break;
                    }
                    break;
                default:
                    return false;

            }
            return true;
        }
        return true;
    }

    public void setHeight(int height) {
        setHeightAndRefresh(height, 1);
    }

    public void setHeightAndRefresh(int height, int refreshUI) {
        // Unlike the width setter, this never touches width, so in circle mode height can differ
        // from width until the next width change or scale; circles are drawn from width alone.
        this.height = height;
        if (refreshUI > 0) refresh();
    }

    public void setShape(int shape) {
        setShapeAndRefresh(shape, 1);
    }

    public void setShapeAndRefresh(int shape, int refreshUI) {
        this.shape = shape;
        if (refreshUI > 0) refresh();
    }

    @Override
    public void onComDraw(Canvas canvas) {
        super.onComDraw(canvas);
        int width = (int) (this.width * scaleFactor);
        int height = (int) (this.height * scaleFactor);
        int origX = (int) (paddingLeft * scaleFactor);
        int origY = (int) (paddingTop * scaleFactor);
        // Bit 2 right-aligns against the right padding, bit 4 centers, and otherwise the left
        // padding applies; for example, measuredWidth 200 and width 50 at scale 2 center at (200 -
        // 100) >> 1 = 50.
        if (this.width > 0) {
            origX = (gravity & 2) != 0 ?
                    (int) (measuredWidth - paddingRight * scaleFactor - (this.width * scaleFactor))
                    : (gravity & 4) != 0 ?
                    (measuredWidth - width) >> 1
                    : origX;
        } else {
            // no explicit width: fill the space between the paddings
            width = (int) (measuredWidth - paddingLeft * scaleFactor - paddingRight * scaleFactor);
        }
        if (this.height > 0) {
            // Bit 16 aligns the bottom against the bottom padding, bit 32 centers vertically, and
            // otherwise the top padding applies.
            origY = (gravity & (1 << 4)) != 0 ?
                    (int) (measuredHeight - paddingBottom * scaleFactor - (this.height * scaleFactor))
                    : (gravity & (1 << 5)) != 0 ?
                    (measuredHeight - (int) (this.height * scaleFactor)) >> 1
                    : origY;
        } else {
            // no explicit height: fill the space between the paddings
            height = (int) (measuredHeight - paddingTop * scaleFactor - paddingBottom * scaleFactor);
        }
        switch (shape) {
            // circle
            case 1:
                // The radius comes from width only, so height is ignored; width 100 gives r 50 and
                // a center at origX + 50, origY + 50.
                final int r = width >> 1;
                canvas.drawCircle(origX + r, origY + r, r, paint);
                break;
            // rectangle
            case 2:
                canvas.drawRect(origX, origY, origX + width, origY + height, paint);
                break;
            // ellipse
            case 3:
                // The RectF is created on the first ellipse draw and reused afterwards.
                if (null == oval) {
                    oval = new RectF();
                }
                oval.set(origX, origY, origX + width, origY + height);
                canvas.drawOval(oval, paint);
                break;
        }
    }

    public static class GraphViewFactory implements LayoutNode.Factory {
        @Override
        public LayoutNode create(PageContext pageContext, LocationCallback callback) {
            return new GraphView(pageContext, callback);
        }
    }

}
