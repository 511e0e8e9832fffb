package animation;

/**
 * ValueProvider.java
 * <p>
 * 根据给定的帧信息，返回一个 值<T>
 */
public interface ValueProvider<T> {
    /**
     * @param frameInfo 值的开始帧，结束帧，以及 当前的进度。
     * @return realtime current value.
     */
    T getValue(FrameInfo<T> frameInfo);
}
