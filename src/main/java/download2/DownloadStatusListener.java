package download2;

import com.vivo.mobilead.model.AdActionType.AdWebResult;

/**
 * Receives download events: start, progress with install state, failure text, and completion.
 */
public interface DownloadStatusListener {
    /**
     * 下载开始
     */
    void onStart();

    /**
     *  下载进度
     * @param progress 进度
     * @param bAppInstalled app 是否已经安装好
     * @param actionType 行为类型
     */
    void onProgress(int progress, boolean bAppInstalled,  AdWebResult actionType);

    /**
     *  下载失败
     * @param info 具体的 error 信息
     */
    void onFailed(String info);

    /**
     * 下载完成
     */
    void onFinish();
}
