/*
 * Callbacks from a download notification: cancel, pause and resume each identify the download by
 * id, while the network-pause click carries only the context.
 */
package download;

import android.content.Context;

public interface DownloadNotificationListener {
    /**
     * 通知中点击取消按钮时的销毁回调
     */
    void onDownloadCancelled(Context context, long downloadId);

    void onDownloadPaused(Context context, long downloadId);

    /**
     * 通知栏中点击继续按钮的回调
     */
    void onDownloadResumed(Context context, long downloadId);

    void onNotiNetPauseClicked(Context context);

}
