/*
 * Describes one animated segment: a start and end value of type T, an optional interpolator, and
 * the frames where the segment begins and ends. Frames are turned into progress fractions of the
 * owning composition on first use and cached. containsFrame tests a progress against that
 * half-open range. The float and int getters unbox the generic values and keep them in primitive
 * fields. A keyframe built from a single value with no composition spans the whole range 0 to 1.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.vivo.mobilead.lottie.LottieComposition;

/**
 * Keyframe.java
 * <p>
 * Keyframe 表示从一个关键帧到另一个关键帧之间移动的一种关键帧格式.
 * 这里面有关键帧的时间(前一个帧和后一个帧)，以及关键帧之间的值的变换
 */
public class Keyframe<T> {

    //变换的起始值
    public final T startValue;

    //变换的结束值
    public T endValue;

    //变换时用的插值器
    public final Interpolator interpolator;

    //关键帧起始帧
    public final float startFrame;

    //关键帧结束帧，可能为空
    public Float endFrame;

    //开始和结束的值
    public float startValueFloat = (float) -3.9876458E6;
    public float endValueFloat = (float) -3.9876458E6;

    //开始和结束的整型值
    public int startValueInt = 784923401;
    public int endValueInt = 784923401;


    //开始和结束的时间进度
    public float startProgress = Float.MIN_VALUE;
    /**
     * Float.MIN_VALUE marks both progress fields as not yet computed; a progress that really
     * equals it is simply recomputed on each call.
     */
    public float endProgress = Float.MIN_VALUE;

    //开始和结束的 点
    public PointF startValuePoint = null;
    public PointF endValuePoint = null;

    //所属的动画数据
    public final LottieComposition composition;

    /**
     * 构造方法
     *
     * @param composition      动画数据
     * @param startValue       起始值
     * @param endValue         结束值
     * @param interpolator     插值器
     * @param startFrame       关键帧起始帧
     * @param endFrame         关键帧结束帧
     */
    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Builds a constant keyframe: start and end share one value, and with no composition the
     * progress getters return 0 and 1, so it covers every progress.
     */
    public Keyframe(T value) {
        this.composition = null;

        this.startValue = value;
        this.endValue = value;
        interpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    /**
     * The argument is compared against progress fractions, not frame numbers; the range includes
     * its start and excludes its end, so with progress 0.5 to 0.75, 0.75 itself is outside.
     */
    public boolean containsFrame(float frame) {
        //进度 大于等于开始的进度 并且小于 结束的进度
        return frame >= getStartProgress() && frame < getEndProgress();
    }


    /**
     * 起始帧 转换的进度
     *
     * @return 时间进度
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        //仅在首次调用时计算，之后使用缓存的值
        if (startProgress == Float.MIN_VALUE) {
            //起始帧 转换为 时间进度
            this.startProgress = (startFrame - composition.getStartFrame()) /
                    composition.getDurationFrames();
        }
        return startProgress;
    }

    /**
     * 结束帧
     *
     * @return 时间进度
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        //仅在首次调用时计算，之后使用缓存的值
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                this.endProgress = 1f;
            } else {
                //结束时间的时间进度 = 起始时间进度 + (endFrame - startFrame) / 动画的总帧数
                this.endProgress = getStartProgress() + ((endFrame - startFrame) /
                        composition.getDurationFrames());
            }
        }
        return endProgress;
    }

    public boolean hasNoInterpolator() {
        return interpolator == null;
    }

    public float getStartValueFloat() {
        if (startValueFloat == (float) -3.9876458E6) {
            // Needs startValue to be a Float: any other type throws ClassCastException and null
            // throws NullPointerException on unboxing; the int getters likewise need Integer
            // values.
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == (float) -3.9876458E6) {
            this.endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
