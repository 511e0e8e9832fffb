/*
 * Mutable pair of horizontal and vertical scale factors, defaulting to 1 and 1 so an unset scale
 * leaves size unchanged.
 */
package animation;

/**
 * ScaleXY.java
 * <p>
 * ScaleXY 代表 放大 x 和 y 轴的 比例情况(数字比例)
 */
public class ScaleXY {
    public float scaleX;
    public float scaleY;


    public ScaleXY() {
        this(1f, 1f);
    }

    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Exact float comparison, so 1.0 and 0.99999994 count as different scales.
     */
    public boolean equalsScale(float scaleX, float scaleY){
        return this.scaleX == scaleX && this.scaleY == scaleY;
    }

    @Override
    public String toString() {
        return getScaleX() + "x" + getScaleY();
    }
}
