package media.listener;

import request.RequestOptions;

/**
 * 本类用来封装方法，使开发者能够调用通用的处理方法
 */
public final class ListenerUtil
{
    /**
     * 通知监听者事件结束
     * @param listener    事件监听者
     * @param options     事件对象
     */
    @Deprecated
    public static void notifyListener(EventListener listener, RequestOptions options)
    {
        // A null listener throws NullPointerException; options is forwarded unchecked.
        listener.onFinish(options);
    }

}
