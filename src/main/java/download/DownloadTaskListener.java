/*
 * Reports a download task's start, progress snapshots, completion or integer error code.
 */
package download;

import com.vivo.ic.dm.DownloadInfo;

import java.util.Collection;

public interface DownloadTaskListener {
    void onStart();
    void onUpdate(Collection<DownloadInfo> downloadInfoCollection);
    void onComplete();
    void onError(int errorCode);
}
