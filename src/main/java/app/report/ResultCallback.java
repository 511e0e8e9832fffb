/*
 * Callback that receives either an ad switch configuration or an error code and message.
 */
package app.report;

import model.AdSwitchConfig;

public interface ResultCallback {
    void onSuccess(AdSwitchConfig config);

    void onError(int code, String errorMsg);
}
