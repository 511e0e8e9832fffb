/*
 * Loads ads by starting one loader per configured source in parallel and coordinating them with a
 * LoadTimer. loadAd builds the loaders from the slot config, gives the timer the loader map and
 * their count, posts it on the main handler as a timeout, and points each loader at the timer
 * before calling its loadAd. The timer then calls back here through onTimeout, reportEvent and
 * onError. With no usable source, loadAd fails with 40212.
 */
package ad.feed;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ad.overlay.AdCache;
import ad.overlay.AdReporter;
import ad.overlay.AdSourceSwitch;
import ad.overlay.LoadTimer;
import ad.overlay.MainThreadPoster;
import ad.overlay.TimeoutUtil;
import config.AdConstants;
import core.AdLoadable;
import event.EventInfo;
import model.AdError2;
import model.AdSlotInfo;
import nativead.loader.NativeAdListener;

public class MultiAdLoader extends BaseAdLoader implements LoadTimer.Callback {

    public LoadTimer<BaseAdLoader> mLoadTimer;
    public HashMap<Integer, AdSlotInfo> adInfos;
    public HashMap<Integer, BaseAdLoader> mAdLoadersMap = new HashMap<>(3);
    /**
     * Field initializers run after the super constructor returns, so adConfig must already be set
     * by BaseAdLoader.
     */
    public int adCount = adConfig.getWidth();
    public int adSize = adConfig.getHeight();
    public String placementId = adConfig.getPosId();
    public boolean autoPlay = adConfig.isMuted();

    public MultiAdLoader(Activity activity, AdRequestParams adConfig, NativeAdListener adListener) {
        super(activity, adConfig, adListener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        notifyError(new AdError2(errorCode, errorMessage, null, null));
    }

    @Override
    public void onTimeout(Integer key) {
        // On timeout the source's cache entry is dropped and its loader gets a null result with
        // the last placement id seen, then every loader is removed from the map.
        AdCache.remove(messages.get(key));
        BaseAdLoader adLoader = mAdLoadersMap.get(key);
        if (adLoader != null) {
            adLoader.setPlacementId(eventPlacementId);
            adLoader.onAdsLoaded(null);
        }
        mAdLoadersMap.clear();
    }

    @Override
    public void reportEvent(EventInfo eventInfo) {
        // Keeps the last non-empty placement id so onTimeout can hand it to a timed-out loader.
        if (!TextUtils.isEmpty(eventInfo.placementId)) {
            eventPlacementId = eventInfo.placementId;
        }
        AdReporter.reportResult("4", eventInfo.traceId, String.valueOf(eventInfo.startTime), String.valueOf(eventInfo.endTime), eventInfo.posKey, eventInfo.placementId, eventInfo.appKey, eventInfo.reqKey, eventInfo.sessionId, eventInfo.resultCode, adCount, false);
    }

    @Override
    public void loadAd() {
        // Slot config is read again on every call and the map cleared, so each load starts from
        // fresh state.
        adInfos = TimeoutUtil.getAdInfos(adConfig.getSlotId());
        mAdLoadersMap.clear();
        StringBuilder sourceKeys = new StringBuilder();
        if (adInfos != null && !adInfos.isEmpty()) {
            // TYPE_A is not gated by a source switch; the others need both their switch and a slot
            // entry.
            if (adInfos.get(AdConstants.AdSdkConfig.TYPE_A) != null) {
                final BannerAdLoader bannerADLoader = new BannerAdLoader(activity, new AdRequestParams.Builder(adInfos.get(AdConstants.AdSdkConfig.TYPE_A).slotId).setWidth(adCount).setHeight(adSize).setMuted(autoPlay).setPosId(placementId).build(), adListener);
                mAdLoadersMap.put(AdConstants.AdSdkConfig.TYPE_A, bannerADLoader);
                sourceKeys.append(AdConstants.AdSdkConfig.TYPE_A).append(",");
            }
            if (AdSourceSwitch.isSourceBEnabled() && adInfos.get(AdConstants.AdSdkConfig.TYPE_B) != null) {
                final SplashAdLoader ggtADLoader = new SplashAdLoader(activity, new AdRequestParams.Builder(adInfos.get(AdConstants.AdSdkConfig.TYPE_B).slotId).setWidth(adCount).build(), adListener);
                mAdLoadersMap.put(AdConstants.AdSdkConfig.TYPE_B, ggtADLoader);
                sourceKeys.append(AdConstants.AdSdkConfig.TYPE_B).append(",");
            }
            if (AdSourceSwitch.isSourceCEnabled() && adInfos.get(AdConstants.AdSdkConfig.TYPE_C) != null) {
                final UnifiedAdLoader sspADLoader = new UnifiedAdLoader(activity, new AdRequestParams.Builder(adInfos.get(AdConstants.AdSdkConfig.TYPE_C).slotId).setWidth(adCount).build(), adListener);
                mAdLoadersMap.put(AdConstants.AdSdkConfig.TYPE_C, sspADLoader);
                sourceKeys.append(AdConstants.AdSdkConfig.TYPE_C).append(",");
            }
            if (AdSourceSwitch.isSourceDEnabled() && adInfos.get(AdConstants.AdSdkConfig.TYPE_D) != null) {
                final LocationHelper locationAdLoader = new LocationHelper(activity, new AdRequestParams.Builder(adInfos.get(AdConstants.AdSdkConfig.TYPE_D).slotId).setWidth(adCount).build(), adListener);
                mAdLoadersMap.put(AdConstants.AdSdkConfig.TYPE_D, locationAdLoader);
                sourceKeys.append(AdConstants.AdSdkConfig.TYPE_D).append(",");
            }

            // Loaders exist only when at least one source is configured; otherwise control falls
            // through to the 40212 error.
            if (mAdLoadersMap.size() > 0) {
                mLoadTimer = new LoadTimer<>(adInfos, mAdLoadersMap, posId, adConfig.getSlotId());
                mLoadTimer.setCallback(this);
                mLoadTimer.setCount(mAdLoadersMap.size());
                // Fires the timeout for sources that have not answered in time
                MainThreadPoster.getInstance().getHandler().postDelayed(mLoadTimer, TimeoutUtil.getTimeout(5));

                for (Map.Entry<Integer, BaseAdLoader> entry : mAdLoadersMap.entrySet()) {
                    final AdLoadable baseAdLoader = entry.getValue();
                    if (baseAdLoader == null) {
                        continue;
                    }
                    // Each loader reports to the timer, which counts answers against the number
                    // set above.
                    baseAdLoader.setLoader(mLoadTimer);
                    baseAdLoader.setPosId(posId);
                    baseAdLoader.setSlotId(adConfig.getSlotId());
                    entry.getValue().loadAd();
                }
                // Drops the trailing comma; the map is not empty here, so the string has at least
                // one key, as TYPE_A,TYPE_B, becoming TYPE_A,TYPE_B.
                AdReporter.reportRequest("4", sourceKeys.substring(0, sourceKeys.length() - 1), posId, adConfig.getSlotId(), Math.max(1, adCount), false);
                return;
            }
        }
        onError(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
    }
}
