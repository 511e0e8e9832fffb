/*
 * Fetches native ads for one position with a single combined request that carries the parameters
 * of every enabled extra source, then splits the returned models by source type and hands each
 * group to a per-source loader. fetchAd checks the slot config on a background task, builds the
 * request and posts loader as a delayed timeout task. fillAds groups models, registers a loader
 * per source in adMap and sets how many answers loader should wait for. loadListener then merges
 * the successful ad lists, destroys loaders of failed sources and ends in onADLoaded or
 * notifyNoAd.
 */
package ad.feed;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.overlay.AdEvent;
import ad.overlay.AdParamsHelper;
import ad.overlay.AdReporter;
import ad.overlay.AdSdkHelper;
import ad.overlay.AdSdkManager;
import ad.overlay.AdSettings;
import ad.overlay.AdCache;
import ad.overlay.AdSourceSwitch;
import ad.overlay.Log2;
import ad.overlay.MainThreadPoster;
import ad.overlay.StringUtils;
import ad.overlay.ThreadUtils;
import ad.overlay.TimeoutUtil;
import base.AdBase;
import config.AdConstants;
import request.AdRequestLoader;
import nativead.loader.NativeAdData;
import nativead.loader.NativeAdListener;
import com.vivo.ad.model.b_2;
import model.AdError2;
import model.AdSlotInfo;
import core.AdLoadable;
import task.AsyncTask;
import task.TaskRunner;
import event.EventInfo;

public class AdFetcher extends AdBase {

    /**
     * Log tag used by onFetchError's debug line.
     */
    public static final String TAG = "m";
    public AdRequestLoader loader;
    public final Activity activity;
    public final AdRequestParams adConfig;
    public final NativeAdListener adListener;
    /**
     * Maps source type to the loader that received that source's models in fillAds; a source's
     * entry is removed and destroyed in loadListener when it fails. Capacity 4 matches the four
     * source types.
     */
    public HashMap<Integer, AdLoader> adMap = new HashMap<>(4);
    /**
     * Receives the per-source outcomes gathered by loader and turns them into a single callback to
     * adListener.
     */
    public final AdRequestLoader.Listener loadListener = new AdRequestLoader.Listener() {
        @Override
        public void onResult(List<AdEvent> adEvents, EventInfo eventInfo) {
            List<NativeAdData> adList = new ArrayList<>();
            // Prebuilt no-ad error that collects the message and code of every failed source; it
            // is only delivered if no source produced ads.
            AdError2 adError2 = new AdError2(40218, "没有广告，建议过一会儿重试", posId, eventInfo.placementId, null);
            if (adEvents != null && !adEvents.isEmpty()) {
                for (AdEvent adEvent : adEvents) {
                    if (adEvent.isSuccess() && adEvent.getAdList() != null) {
                        adList.addAll(adEvent.getAdList());
                        // A source that succeeded has its cache entry dropped, using messages to
                        // find the key for its type.
                        AdCache.remove(messages.get(adEvent.getSourceType()));
                    } else {
                        // A failed source's loader is taken out of adMap and destroyed, so it no
                        // longer holds state for this fetch.
                        AdLoadable adLoader = adMap.remove(adEvent.getSourceType());
                        if (adLoader != null) {
                            adLoader.destroy();
                        }
                        adError2.putMessage(adEvent.getSourceType(), adEvent.getErrorMessage());
                        adError2.putCode(adEvent.getSourceType(), adEvent.getErrorCode());
                    }
                }
            }
            // The result is reported whether or not any ads came back.
            AdReporter.reportResult("4", eventInfo.traceId, String.valueOf(eventInfo.startTime), eventInfo.adSourceKey, eventInfo.posKey, eventInfo.placementId, eventInfo.appKey, eventInfo.reqKey, eventInfo.sessionId, eventInfo.resultCode, adCount, true);
            // Example: source A fails and source B returns 2 ads, so adList holds 2 ads and
            // onADLoaded runs while the collected error is dropped; if both fail, onNoAD gets the
            // error with both entries.
            if (adList.isEmpty()) {
                notifyNoAd(adError2);
                return;
            }
            if (adListener != null) {
                adListener.onADLoaded(adList);
            }
        }
    };

    /**
     * Set by notifyNoAd on the main thread; once true, later no-ad notices are ignored.
     */
    public boolean finished;

    /**
     * Source type to the cache key removed from AdCache when that source succeeds.
     */
    public final HashMap<Integer, String> messages;
    /**
     * Slot info per source type for this slotId; if null or empty, fetchAd fails with 40212.
     */
    public HashMap<Integer, AdSlotInfo> adInfos;

    public AdFetcher(Activity activity, AdRequestParams adConfig, NativeAdListener adListener) {
        super(activity, adConfig);
        this.activity = activity;
        this.adConfig = adConfig;
        this.adListener = adListener;
        this.setSdkSettings(AdSettings.get());
        adInfos = TimeoutUtil.getAdInfos(slotId);
        this.loader = new AdRequestLoader(posId, slotId, adConfig.getWidth());
        // The listener is attached in the constructor, before fetchAd can send any request.
        loader.setListener(loadListener);
        messages = TimeoutUtil.getMessageMap();
    }

    @Override
    public String getSourceCode() {
        return "4";
    }

    @Override
    public int getAdType() {
        return 2;
    }

    /**
     * Posts to the main thread, so onNoAD runs there no matter which thread found the failure.
     */
    public final void notifyNoAd(final AdError2 adError2) {
        MainThreadPoster.getInstance().post(new AsyncTask() {
            @Override
            public void run() {
                if (adListener != null && !finished) {
                    finished = true;
                    adListener.onNoAD(adError2);
                }
            }
        });
    }

    /**
     * TYPE_A always gets a BannerAdLoader that copies this fetcher's full config; TYPE_B, TYPE_C
     * and TYPE_D get a loader only when their switch is on and adInfos has their slot, using that
     * slot and adCount as width. Any other type, or a disabled one, returns null.
     */
    public final AdLoader createLoader(int sdk) {
        AdLoader adLoader = null;
        if (sdk == AdConstants.AdSdkConfig.TYPE_A) {
            adLoader = new BannerAdLoader(activity, new AdRequestParams.Builder(slotId).setWidth(adConfig.getWidth()).setHeight(adConfig.getHeight()).setMuted(adConfig.isMuted()).setPosId(adConfig.getPosId()).build(), adListener);
        } else {
            AdSlotInfo adInfo;
            if (sdk == AdConstants.AdSdkConfig.TYPE_B) {
                if (AdSourceSwitch.isSourceBEnabled() && (adInfo = adInfos.get(AdConstants.AdSdkConfig.TYPE_B)) != null) {
                    adLoader = new SplashAdLoader(activity, new AdRequestParams.Builder(adInfo.slotId).setWidth(adCount).build(), adListener);
                }
            } else if (sdk == AdConstants.AdSdkConfig.TYPE_C) {
                if (AdSourceSwitch.isSourceCEnabled() && (adInfo = adInfos.get(AdConstants.AdSdkConfig.TYPE_C)) != null) {
                    adLoader = new UnifiedAdLoader(activity, new AdRequestParams.Builder(adInfo.slotId).setWidth(adCount).build(), adListener);
                }
            } else if (sdk == AdConstants.AdSdkConfig.TYPE_D) {
                if (AdSourceSwitch.isSourceDEnabled() && (adInfo = adInfos.get(AdConstants.AdSdkConfig.TYPE_D)) != null) {
                    adLoader = new LocationHelper(activity, new AdRequestParams.Builder(adInfo.slotId).setWidth(adCount).build(), adListener);
                }
            }
        }
        return adLoader;
    }

    public void fetchAd() {
        TaskRunner.execute(new AsyncTask() {
            @Override
            public void run() {
                // Clears loaders left from an earlier fetch so they are not counted or filled
                // again.
                adMap.clear();
                if (adInfos == null || adInfos.isEmpty()) {
                    notifyNoAd(new AdError2(40212, "广告配置未获取，请杀掉进程重新进应用尝试", null, null));
                    return;
                }
                // A TYPE_A slot with a non-empty id is required; without it the fetch fails even
                // if other sources are configured.
                AdSlotInfo adInfo = adInfos.get(AdConstants.AdSdkConfig.TYPE_A);
                if (adInfo == null || TextUtils.isEmpty(adInfo.slotId)) {
                    notifyNoAd(new AdError2(40212, "广告配置未获取，请杀掉进程重新进应用尝试", null, null));
                    return;
                }

                // Request parameters of every enabled extra source go into one request
                HashMap<String, String> params = new HashMap<>();
                // Lists the sources in the request, TYPE_A first; with only TYPE_B and TYPE_D
                // enabled it reads TYPE_A,TYPE_B,TYPE_D joined by commas.
                StringBuilder sourceKeys = new StringBuilder();
                sourceKeys.append(AdConstants.AdSdkConfig.TYPE_A);

                adInfo = adInfos.get(AdConstants.AdSdkConfig.TYPE_B);
                if (AdSourceSwitch.isSourceBEnabled() && adInfo != null) {
                    // putAll lets a later source overwrite any equal key put in by an earlier one.
                    params.putAll(AdSdkManager.getSdkParams(adInfo.slotId, 5));
                    sourceKeys.append(",").append(AdConstants.AdSdkConfig.TYPE_B);
                }
                adInfo = adInfos.get(AdConstants.AdSdkConfig.TYPE_C);
                if (AdSourceSwitch.isSourceCEnabled() && adInfo != null) {
                    params.putAll(AdSdkHelper.getAdSdkParams(adInfo.slotId));
                    sourceKeys.append(",").append(AdConstants.AdSdkConfig.TYPE_C);
                }
                adInfo = adInfos.get(AdConstants.AdSdkConfig.TYPE_D);
                if (AdSourceSwitch.isSourceDEnabled() && adInfo != null) {
                    params.putAll(AdParamsHelper.getParams(adInfo.slotId));
                    sourceKeys.append(",").append(AdConstants.AdSdkConfig.TYPE_D);
                }

                requestAds(5, params);
                // loader is posted as a delayed task; fillAds removes it again on paths where no
                // per-source loader is made.
                ThreadUtils.postDelayed(loader, TimeoutUtil.getTimeout(5));
                AdReporter.reportRequest("4", sourceKeys.toString(), posId, slotId, Math.max(1, adCount), true);
            }
        });
    }

    @Override
    public void fillAds(List<b_2> models) {
        // An empty or null answer ends the fetch at once with 40218 and cancels the pending
        // timeout task.
        if (models == null || models.size() == 0) {
            onFetchError(new AdError2(40218, "没有广告，建议过一会儿重试", null, null));
            ThreadUtils.removeTask(loader);
            return;
        }
        HashMap<Integer, ArrayList<b_2>> listMap = new HashMap<>();
        for (b_2 adModel : models) {
            if (adModel == null) {
                continue;
            }
            int sourceType = StringUtils.getAdSourceType(adModel);
            ArrayList<b_2> list = listMap.get(sourceType);
            if (list == null) {
                // Only the first model of a type creates a loader; if createLoader returns null,
                // the list stays null, every model of that type is skipped and createLoader is
                // tried again for each of them.
                AdLoader adLoader = createLoader(sourceType);
                if (adLoader != null) {
                    list = new ArrayList<>();
                    listMap.put(sourceType, list);
                    adLoader.setLoader(loader);
                    adLoader.setSlotId(adConfig.getSlotId());
                    adLoader.setPosId(posId);
                    // The placement id comes from the first model seen for that source.
                    adLoader.setPlacementId(adModel.I());
                    adMap.put(sourceType, adLoader);
                }
            }
            if (list != null) {
                list.add(adModel);
            }
        }
        // Example: 3 models all of a disabled type leave adMap empty, so the fetch fails with
        // 40218 and the timeout task is cancelled.
        if (adMap.size() == 0) {
            onFetchError(new AdError2(40218, "没有广告，建议过一会儿重试", posId, null, null));
            ThreadUtils.removeTask(loader);
        } else {
            reportAdList(models, true);
            // loader is told how many sources will answer, one per entry in adMap.
            loader.setCount(adMap.size());
            for (Integer sourceType : listMap.keySet()) {
                List<b_2> list = listMap.get(sourceType);
                AdLoader adLoader = adMap.get(sourceType);
                if (adLoader != null) {
                    adLoader.fillAds(list);
                }
            }
        }
    }

    @Override
    public void onFetchError(AdError2 adError2) {
        Log2.debug(TAG, "fetchADFailure");
        reportAdError(adError2, 1, 2, true);
        notifyNoAd(adError2);
    }
}
