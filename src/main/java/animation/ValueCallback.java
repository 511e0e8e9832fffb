/*
 * Produces a value for each frame of an animation. computeValue refills the one final keyframe
 * holder with the frame range, values and progresses, then hands what set returns to getValue.
 * Subclasses override getValue; by default it returns the stored value, which is null unless
 * assigned.
 */
package animation;

import keyframe.BaseAnimation;

//用于提供动画值的回调。
public class ValueCallback<T> {

    //关键帧信息
    public final FrameInfo<T> keyframe = new FrameInfo<>();

    public BaseAnimation<?, ?> animation;

    //默认情况下为空。 getValue 默认返回该值。
    public T value = null;


    //设置动画
    public final void setAnimation(BaseAnimation<?, ?> animation) {
        this.animation = animation;
    }

    //动态计算值
    public final T computeValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        //调用可被重写的 getValue 函数
        return getValue(keyframe.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }


    //返回当前帧的值，默认返回 value
    public T getValue(FrameInfo<T> frameInfo){
        return value;
    }


}
