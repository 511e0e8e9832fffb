package media.listener;

import net.zalrorix.Keep2;
import request.RequestOptions;

/**
 * 描述事件监听者行为的接口
 */
@Keep2
public interface EventListener
{
    /**
     * 描述:事件开始
     * @param options  事件对象
     */
    void onBegin(RequestOptions options);

    /**
     * 描述:事件结束
     * @param options  事件对象
     */
    void onFinish(RequestOptions options);

    /**
     * 描述: 旧版本事件回调
     * @param options  事件对象
     */
    @Deprecated
    void onLegacyEvent(RequestOptions options);

}
