package download2;

/**
 * 标记接口
 */
public interface Marker {
}
