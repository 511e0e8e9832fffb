/*
 * Loads one mixed ad request that can return template, round-corner and native ads together,
 * builds a view for each returned ad and hands the view that adLoader picks to the caller's
 * callback. startLoad runs on a background task, sends the request and posts adLoader with a
 * timeout. onAdsLoaded receives the returned ads, creates views with createAd, registers them in
 * adViews and with adLoader, and starts each load. adLoader reports the outcome to loadListener,
 * which makes the chosen view currentAd and readies it unless stop() has set stopped. adConfigs,
 * adViews and requestId are shared across these steps.
 */
package ad.mixed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;

import ad.annotation.NotNull;
import ad.constant.AdConstants;
import ad.data.AdConfigItem;
import ad.data.AdError2;
import ad.loader.AdConfig2;
import ad.loader.AdLoadListener;
import ad.loader.AdLoader;
import ad.loader.LoadError;
import ad.overlay.AdSdkHelper;
import ad.overlay.AdSdkManager;
import ad.overlay.AdSdkUtil;
import ad.overlay.AdStatsReporter;
import ad.overlay.AdSwitch;
import ad.overlay.RetainDialog;
import ad.overlay.StringUtils;
import ad.overlay.ThreadUtils;
import ad.overlay.TimeoutUtil;
import ad.response.AdResponse;
import ad.task.AsyncTask;
import ad.task.TaskExecutor;

import com.vivo.ad.model.b_2;

public class MixedAdLoader extends AdBase {

    /**
     * Configs keyed by ad type, parsed from the placement ids; a type missing here adds no request
     * params and gets no view.
     */
    public HashMap<Integer, AdConfigItem> adConfigs;
    public FrameAdView currentAd;
    /**
     * Read by loadListener, so volatile makes the flag set by stop() visible across threads; once
     * true, a later success stops the chosen view instead of showing it.
     */
    public volatile boolean stopped = false;
    /**
     * One view per ad type; a second ad of the same type replaces the first here and in adLoader's
     * index.
     */
    public SparseArray<FrameAdView> adViews;
    /**
     * Shares adConfigs, becomes every view's callback in onAdsLoaded and is posted with the load
     * timeout in startLoad.
     */
    public AdLoader adLoader;
    /**
     * Receives adLoader's final outcome; it is attached to adLoader only once ads have arrived.
     */
    public final AdLoadListener loadListener = new AdLoadListener() {
 
        @Override
        public void onFailed(int num, String message) {
            // Forwards the failure to the caller; RetainDialog gets null as the type because no
            // view won.
            if (callback != null) {
                callback.onAdFailed(new LoadError(num, message));
            }
            RetainDialog.show(null, adViews);
        }

        @Override
        public void onSuccess(Integer type) {
            // Looks up the winning view by type; this is null if no view was registered for that
            // type.
            currentAd = adViews.get(type);
            if (currentAd != null) {
                // If stop() already ran, the winner is stopped and never reported ready.
                if (stopped) {
                    currentAd.stop();
                } else {
                    // Dropping adLoader as the view's callback and attaching the caller's callback
                    // sends the view's later events straight to the caller. The request id and
                    // load time are set before notifyReady so they are already in place when the
                    // ad is handed over.
                    currentAd.setLoadAdapter(requestId);
                    currentAd.setCallback(null);
                    currentAd.setAdCallback(callback);
                    currentAd.setLoadTime(System.currentTimeMillis());
                    currentAd.notifyReady();
                    reportCurrentAd();
                }
            }
            // Runs whether or not a view was found and whether or not the loader was stopped.
            RetainDialog.show(type, adViews);
        }

        @Override
        public void onAdResponse(AdResponse response) {
            // An empty request id in the response keeps the previous one, so requestId holds the
            // last non-empty value seen.
            if (!TextUtils.isEmpty(response.requestId)) {
                requestId = response.requestId;
            }
            AdStatsReporter.reportResponse("2", response.positionId, String.valueOf(response.code),
                    response.message, response.token, response.requestId, response.adId, response.materialId,
                    response.price, true);
        }
    };

    public MixedAdLoader(Activity activity, AdConfig2 adParams, AdCallback callback) {
        super(activity, adParams);
        this.callback = callback;
        adConfigs = TimeoutUtil.parseAdConfigs(adParams.getPlacementIds());
        adViews = new SparseArray<>();
        // adConfigs and adViews are set up before the loader that shares adConfigs; slotId comes
        // from the base class.
        adLoader = new AdLoader(adConfigs, slotId, adParams.getPlacementIds());
    }

    // Each ad type needs its own config; the non-template types also need their switch turned on.
    public final FrameAdView createAd(int adType) {
        // Stays null for an unknown type, a missing config or a disabled switch, and onAdsLoaded
        // skips such ads. Only the template params carry the request options.
        FrameAdView frameAdView = null;
        if (adType == AdConstants.AdSdkConfig.TEMPLATE) {
            AdConfigItem templateAdConfig = adConfigs.get(AdConstants.AdSdkConfig.TEMPLATE);
            if (templateAdConfig != null) {
                AdConfig2 tempAdParams = new AdConfig2.Builder(templateAdConfig.positionId)
                        .setExtraParams(adParams.getExtraParams())
                        .setRequestOptions(adParams.getRequestOptions())
                        .build();
                frameAdView = new TemplateAd(activity, tempAdParams);
            }
        } else if (adType == AdConstants.AdSdkConfig.ROUND_CORNER) {
            AdConfigItem dialogAdConfig = adConfigs.get(AdConstants.AdSdkConfig.ROUND_CORNER);
            if (AdSwitch.isRoundCornerAdEnabled() && dialogAdConfig != null) {
                AdConfig2 dialogAdParams = new AdConfig2.Builder(dialogAdConfig.positionId)
                        .setExtraParams(adParams.getExtraParams())
                        .build();
                frameAdView = new RoundCornerAdView(activity, dialogAdParams);
            }
        } else if (adType == AdConstants.AdSdkConfig.NATIVE) {
            AdConfigItem nativeAdConfig = adConfigs.get(AdConstants.AdSdkConfig.NATIVE);
            if (AdSwitch.isNativeAdEnabled() && nativeAdConfig != null) {
                AdConfig2 nativeAdParams = new AdConfig2.Builder(nativeAdConfig.positionId)
                        .setExtraParams(adParams.getExtraParams())
                        .build();
                frameAdView = new NativeAdView(activity, nativeAdParams);
            }
        }
        return frameAdView;
    }
 
    @Override
    public void stop() {
        // Set before touching currentAd so that a success arriving later is stopped too; the
        // callback is cleared before stop() so the stopped view no longer reaches the caller
        // through it.
        stopped = true;
        if (currentAd != null) {
            currentAd.setAdCallback(null);
            currentAd.stop();
        }
    }

    @Override
    public void onLoadFailed(@NotNull AdError2 error) {
        super.onLoadFailed(error);
    }

    @Override
    public boolean isMixedAd() {
        return true;
    }

    @Override
    public void startLoad() {
        // The request is built off the calling thread through TaskExecutor.
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            public void doTask() {
                AdConfigItem templateAdConfig = adConfigs.get(AdConstants.AdSdkConfig.TEMPLATE);
                // The template config is required; without it the load fails at once with 40212
                // and no request is sent.
                if (templateAdConfig != null) {
                    // Lists the requested types for the stats report: template alone gives just
                    // TEMPLATE, and with both switches on it gives TEMPLATE, ROUND_CORNER and
                    // NATIVE joined by commas.
                    StringBuilder builder = new StringBuilder();
                    builder.append(AdConstants.AdSdkConfig.TEMPLATE);
                    HashMap<String, String> params = new HashMap<>();
                    AdConfigItem dialogAdConfig = adConfigs.get(AdConstants.AdSdkConfig.ROUND_CORNER);
                    // Uses the same config and switch checks as createAd, so only types that can
                    // get a view add params. Native params are merged after the round-corner ones
                    // and win on any shared key.
                    if (AdSwitch.isRoundCornerAdEnabled() && dialogAdConfig != null) {
                        params.putAll(AdSdkManager.getRequestParams(dialogAdConfig.positionId, 1));
                        builder.append(",").append(AdConstants.AdSdkConfig.ROUND_CORNER);
                    }
                    AdConfigItem nativeAdConfig = adConfigs.get(AdConstants.AdSdkConfig.NATIVE);
                    if (AdSwitch.isNativeAdEnabled() && nativeAdConfig != null) {
                        params.putAll(AdSdkHelper.getAdSdkParams(nativeAdConfig.positionId));
                        builder.append(",").append(AdConstants.AdSdkConfig.NATIVE);
                    }

                    requestAds(1, 1, -1, true, params);
                    // adLoader is posted with a timeout from TimeoutUtil only after the request
                    // has been sent.
                    ThreadUtils.postDelayed(adLoader, TimeoutUtil.getTimeout(3));
                    AdStatsReporter.reportRequest("2", builder.toString(),
                            slotId, adParams.getPlacementIds(), 1, true);
                } else {
                    if (callback != null) {
                        callback.onAdFailed(new LoadError(40212,
                                "\u5e7f\u544a\u914d\u7f6e\u672a\u83b7\u53d6\uff0c\u8bf7\u6740\u6389\u8fdb\u7a0b\u91cd\u65b0\u8fdb\u5e94\u7528\u5c1d\u8bd5"));
                    }
                }
            }
        };
        TaskExecutor.execute(asyncTask);
    }

    public final void reportCurrentAd() {
        // Reports the position id for the current view's type; nothing is reported for null or any
        // other class.
        if (currentAd instanceof TemplateAd) {
            AdSdkUtil.reportPositionId(posIds.get(AdConstants.AdSdkConfig.TEMPLATE));
        } else if (currentAd instanceof RoundCornerAdView) {
            AdSdkUtil.reportPositionId(posIds.get(AdConstants.AdSdkConfig.ROUND_CORNER));
        } else if (currentAd instanceof NativeAdView) {
            AdSdkUtil.reportPositionId(posIds.get(AdConstants.AdSdkConfig.NATIVE));
        }
    }
 
    @Override
    public void onAdsLoaded(@NotNull List<b_2> ads, long responseTime) {
        // An empty list or a null first ad fails with 40218 before anything is saved; this failure
        // carries no requestId, unlike the one below.
        if (ads.size() == 0 || ads.get(0) == null) {
            onLoadFailed(new AdError2(40218,
                    "\u6ca1\u6709\u5e7f\u544a\uff0c\u5efa\u8bae\u8fc7\u4e00\u4f1a\u513f\u91cd\u8bd5", slotId, null, null));
            return;
        }
        saveAds(ads);
        // The listener and ad count are set on adLoader before any view starts loading, so early
        // results find them. The count is the number of ads, not the number of views created.
        adLoader.setListener(loadListener);
        adLoader.setAdCount(ads.size());
        for (int i = 0; i < ads.size(); i++) {
            b_2 ad = ads.get(i);
            int adType = StringUtils.getAdType(ad);
            // This local shadows the currentAd field, which is only set when loadListener reports
            // a success.
            FrameAdView currentAd = createAd(adType);
            if (currentAd != null) {
                // Each view is indexed, stored and wired to adLoader before loadAd, so its
                // callback is in place when it reports back.
                adLoader.putIndex(adType, i);
                adViews.put(adType, currentAd);
                currentAd.setCallback(adLoader);
                currentAd.setPlacementIds(adParams.getPlacementIds());
                currentAd.setSlotId(slotId);
                currentAd.loadAd(ad, responseTime);
            }
        }
        // Fails only if no returned ad produced a view, that is, every type was unknown,
        // unconfigured or switched off.
        if (adViews.size() == 0) {
            onLoadFailed(new AdError2(40218,
                    "\u6ca1\u6709\u5e7f\u544a\uff0c\u5efa\u8bae\u8fc7\u4e00\u4f1a\u513f\u91cd\u8bd5", slotId, requestId, null));
        }
    }
}
