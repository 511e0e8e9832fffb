/*
 * Fetches the splash switch configuration for one media id as a Callable. The constructor builds
 * an ApiRequest from the id and the current screen orientation. The call method runs that request
 * through HttpRequestExecutor and sends the result, or the exception's code and message, to the
 * callback. It also returns the config, or null on failure, so the callback and the return value
 * can each be used.
 */
package app.report;

import java.util.HashMap;
import java.util.concurrent.Callable;

import com.vivo.mobilead.exception.AdException;
import com.vivo.mobilead.model.AdActionType;
import model.AdSwitchConfig;
import parser.ResponseParser;
import ad.overlay.DeviceUtils;
import util.ScreenUtils;

public class SplashTask implements Callable<AdSwitchConfig> {
    public ResultCallback callback;
    public ApiRequest request;

    public SplashTask(String posId, ResultCallback callback) {
        this.callback = callback;
        HashMap<String, String> params = new HashMap<>();
        params.put("mediaId", posId);
        int orientation = ScreenUtils.getOrientation();
        params.put("orientationSplash", String.valueOf(orientation));

        request = new ApiRequest(2, AdActionType.SPLASH_CONFIG_URL, params, null, new ResponseParser());
    }

    @Override
    public AdSwitchConfig call() throws Exception {
        HttpRequestExecutor executor = new HttpRequestExecutor(request, true, "", DeviceUtils.getDeviceId(), "", "");
        // Only AdException is caught here. Any other exception from doRequest, including a
        // ClassCastException if the parser returns something other than an AdSwitchConfig, leaves
        // call without reaching the callback.
        try {
            AdSwitchConfig config = (AdSwitchConfig) executor.doRequest();
            if (callback != null) {
                callback.onSuccess(config);
            }
            return config;
        } catch (AdException e) {
            if (callback != null) {
                callback.onError(e.getCode(), e.getErrorMsg());
            }
            return null;
        }
    }
}
