/*
 * Supplies one shared DownloadCallback. Its start, pause, resume, cancel and install callbacks do
 * nothing, while the stopped, failed and complete callbacks pass values read from the DownloadInfo
 * to methods on the object returned by b_2.a(). Each of those three returns early when info is
 * null, so no call is made for a missing DownloadInfo.
 */
package download.listener;

import com.vivo.ic.dm.DownloadInfo;
import com.vivo.mobilead.c.b_2;

import java.util.HashMap;

import callback.DownloadCallback;

public class DownloadListeners {
    /**
     * Public, static and non-final, so the field can be reassigned; callers that read it get
     * whatever instance it holds at that moment.
     */
    public static DownloadCallback DEFAULT_LISTENER = new DownloadCallback() {
        @Override
        public void onDownloadStart(String path, HashMap<String, String> extra) {

        }

        @Override
        public void onDownloadPause(String path, HashMap<String, String> extra) {

        }

        @Override
        public void onDownloadResume(String path, HashMap<String, String> extra) {

        }

        @Override
        public void onDownloadCancel(String path, HashMap<String, String> extra) {

        }

        @Override
        public void onDownloadStopped(String path, DownloadInfo info, HashMap<String, String> extra) {
            if (info == null) {
                return;
            }
            b_2.a().t(info.Z());
        }

        @Override
        public void onDownloadFailed(String path, DownloadInfo info, HashMap<String, String> extra) {
            if (info == null) {
                return;
            }
            b_2.a().u(info.Z());
        }

        @Override
        public void onDownloadComplete(String path, DownloadInfo info, HashMap<String, String> extra) {
            if (info == null) {
                return;
            }
            b_2.a().e(info.Z(), info.K0());
        }

        @Override
        public void onInstallStart(String path, DownloadInfo info, HashMap<String, String> extra) {

        }

        @Override
        public void onInstallComplete(String path, DownloadInfo info, HashMap<String, String> extra) {

        }
    };
}
