/*
 * Requests several ad sources in one combined request and lets a ListAdManager choose which
 * returned ad to show. loadAds runs on a background task, gathers the parameters of each enabled
 * source into one extras map and calls requestAds. onAdsLoaded then turns each returned model into
 * a child ad through createAd, registers it with adManager and feeds it the model. adManager is
 * also posted as a delayed task and reports back through loadCallback, either with the chosen type
 * or with a failure. After onSelected, price, bidding and win calls go to currentAd, while
 * onDestroy tears down every child.
 */
package ad.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.vivo.ad.model.b_2;

import java.util.HashMap;
import java.util.List;

import ad.annotation.NotNull;
import ad.constants.AdConstants;
import ad.data.AdRequestError;
import ad.data.AdSlotConfig;
import ad.entity.AdConfig2;
import ad.load.AdError2;
import ad.load.AdLoadListener;
import ad.load.ListAdManager;
import ad.overlay.AdParams;
import ad.overlay.AdReporter;
import ad.overlay.AdSdkHelper;
import ad.overlay.AdSdkManager;
import ad.overlay.AdSdkSwitch;
import ad.overlay.AdShowRecorder;
import ad.overlay.AdSlotNotifier;
import ad.overlay.DeviceUtils;
import ad.overlay.StringUtils;
import ad.overlay.ThreadUtils;
import ad.overlay.TimeoutUtil;
import ad.response.AdResponseInfo;
import ad.task.AsyncTask;
import ad.task.TaskRunner;

public class ListAdLoader extends BaseAd {
    /**
     * Serves both as the event listener of each child and as the delayed task posted in loadAds.
     * onDestroy and the empty-result paths of onAdsLoaded remove it from the handler.
     */
    public ListAdManager adManager;
    /**
     * Children keyed by ad type. A later model of the same type replaces the earlier entry.
     */
    public SparseArray<SplashAdBase> ads;
    /**
     * Slot configs for this source id, keyed by ad type. A null or empty map makes loadAds fail
     * with 40212.
     */
    public HashMap<Integer, AdSlotConfig> adInfos;
    /**
     * Null until adManager selects a type, and stays null if the selected type has no child. While
     * it is null, the price calls return their defaults.
     */
    public SplashAdBase currentAd;
    /**
     * Set by the first onFailure, so the callback hears at most one failure through that method.
     */
    public boolean hasFailed;
    public AdLoadListener loadCallback = new AdLoadListener() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // Reports the manager's failure to the caller, then passes a null type to
            // AdSlotNotifier along with all children.
            if (adCallback != null) {
                adCallback.onAdFailed(new AdError2(errorCode, errorMsg));
            }
            AdSlotNotifier.notifyResult(null, ads);
        }

        @Override
        public void onSelected(Integer adType) {
            // ads.get returns null for a type that createAd did not build; in that case only the
            // notifier is told.
            currentAd = ads.get(adType);
            if (currentAd != null) {
                currentAd.setSlotId(slotId);
                // Detaching the manager means later events from the chosen ad reach only
                // adCallback and no longer feed the selection.
                currentAd.setEventListener(null);
                currentAd.setAdCallback(adCallback);
                currentAd.setReadyTime(System.currentTimeMillis());
                currentAd.notifyAdReady();
                reportCurrentAd();
            }
            AdSlotNotifier.notifyResult(adType, ads);
        }

        @Override
        public void onReport(AdResponseInfo adResponseInfo) {
            // Keeps the last non-empty slot id seen in any response, so onSelected can hand it to
            // the chosen ad.
            if (!TextUtils.isEmpty(adResponseInfo.slotId)) {
                slotId = adResponseInfo.slotId;
            }
            AdReporter.reportResponse("3", adResponseInfo.platform, String.valueOf(adResponseInfo.adType),
                    adResponseInfo.status, adResponseInfo.code, adResponseInfo.slotId, adResponseInfo.message,
                    adResponseInfo.extra, adResponseInfo.duration, true);
        }
    };

    public ListAdLoader(Activity activity, AdConfig2 adConfig, AdCallback adCallback) {
        super(activity, adConfig);
        this.adCallback = adCallback;
        this.ads = new SparseArray<>();
        // The config map is read once here from the source id; adManager and createAd share this
        // same map.
        this.adInfos = TimeoutUtil.getSlotConfigs(this.adConfig.getSourceId());
        this.adManager = new ListAdManager(adInfos, slotIdField, this.adConfig.getSourceId());
    }

    /**
     * Returns a child for a type that has a config entry. SINGLE needs only its config and also
     * carries the extra option, while splash, interstitial and native also need orientation 1. Any
     * other type, a missing config or another orientation gives null, which onAdsLoaded skips.
     * Unlike loadAds, it does not check AdSdkSwitch.
     */
    public final SplashAdBase createAd(int adType) {
        if (adType == AdConstants.AdSdkConfig.SINGLE) {
            AdSlotConfig singleAdInfo = adInfos.get(AdConstants.AdSdkConfig.SINGLE);
            if (singleAdInfo != null) {
                AdConfig2 config = new AdConfig2.Builder(singleAdInfo.codeId)
                        .setOrientation(adConfig.getOrientation())
                        .setLoadOption(adConfig.getLoadOption())
                        .setExtraOption(adConfig.getExtraOption())
                        .build();
                return new SingleAd(activity, config);
            }
        } else if (adType == AdConstants.AdSdkConfig.SPLASH) {
            AdSlotConfig bannerAdInfo = adInfos.get(AdConstants.AdSdkConfig.SPLASH);
            if (bannerAdInfo != null && adConfig.getOrientation() == 1) {
                AdConfig2 config = new AdConfig2.Builder(bannerAdInfo.codeId)
                        .setOrientation(adConfig.getOrientation())
                        .setLoadOption(adConfig.getLoadOption())
                        .build();
                SplashAdLoader splashAdLoader = new SplashAdLoader(activity, config);
                return splashAdLoader;
            }
        } else if (adType == AdConstants.AdSdkConfig.INTERSTITIAL) {
            AdSlotConfig interstitialAdInfo = adInfos.get(AdConstants.AdSdkConfig.INTERSTITIAL);
            if (interstitialAdInfo != null && adConfig.getOrientation() == 1) {
                AdConfig2 config = new AdConfig2.Builder(interstitialAdInfo.codeId)
                        .setOrientation(adConfig.getOrientation())
                        .setLoadOption(adConfig.getLoadOption())
                        .build();
                InterstitialAd interstitialAd = new InterstitialAd(activity, config);
                return interstitialAd;
            }
        } else if (adType == AdConstants.AdSdkConfig.NATIVE) {
            AdSlotConfig nativeAdInfo = adInfos.get(AdConstants.AdSdkConfig.NATIVE);
            if (nativeAdInfo != null && adConfig.getOrientation() == 1) {
                AdConfig2 config = new AdConfig2.Builder(nativeAdInfo.codeId)
                        .setOrientation(adConfig.getOrientation())
                        .setLoadOption(adConfig.getLoadOption())
                        .build();
                NativeAd nativeAd = new NativeAd(activity, config);
                return nativeAd;
            }
        }
        return null;
    }

    /**
     * Records the chosen type's name from typeNames. Any ad that is not single, splash or
     * interstitial is recorded under the native name.
     */
    public final void reportCurrentAd() {
        HashMap<Integer, String> typeNames = this.typeNames;
        if (currentAd instanceof SingleAd) {
            AdShowRecorder.record(typeNames.get(AdConstants.AdSdkConfig.SINGLE));
        } else if (currentAd instanceof SplashAdLoader) {
            AdShowRecorder.record(typeNames.get(AdConstants.AdSdkConfig.SPLASH));
        } else if (currentAd instanceof InterstitialAd) {
            AdShowRecorder.record(typeNames.get(AdConstants.AdSdkConfig.INTERSTITIAL));
        } else {
            AdShowRecorder.record(typeNames.get(AdConstants.AdSdkConfig.NATIVE));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the posted manager so it cannot run after destruction.
        ThreadUtils.removeTask(adManager);
        if (currentAd != null) {
            currentAd.onDestroy();
        }
        // currentAd is also stored in ads, so it is skipped here to avoid destroying it twice.
        for (int i = 0; i < ads.size(); i++) {
            SplashAdBase ad = ads.valueAt(i);
            if (ad != null && ad != currentAd) {
                ad.onDestroy();
            }
        }
    }

    @Override
    public void onFailure(@NotNull AdRequestError adError) {
        if (adCallback != null && !hasFailed) {
            hasFailed = true;
            adCallback.onAdFailed(new AdError2(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onLoadFailed(@NotNull AdRequestError adError) {
        super.onLoadFailed(adError);
    }

    @Override
    public void b(int lossPrice, int winPrice) {
        if (currentAd != null) {
            currentAd.b(lossPrice, winPrice);
        }
    }

    @Override
    public boolean isMultiAd() {
        return true;
    }

    @Override
    public void onAdsLoaded(@NotNull List<b_2> adModels, long adReadyTime) {
        // An empty list, or a null first element, is treated as no ad.
        if (adModels.size() != 0 && adModels.get(0) != null) {
            saveAdList(adModels);
            adManager.setListener(loadCallback);
            // The count is the number of models, including any that createAd rejects.
            adManager.setCount(adModels.size());
            for (int i = 0; i < adModels.size(); i++) {
                b_2 adModel = adModels.get(i);
                // The model's type decides which child is built. The index i lets adManager map
                // that type back to its position in the list.
                int adType = StringUtils.getAdType(adModel);
                SplashAdBase ad = createAd(adType);
                if (ad != null) {
                    adManager.putIndex(adType, i);
                    ads.put(adType, ad);
                    // The manager is the child's listener until onSelected detaches it.
                    ad.setEventListener(adManager);
                    ad.setSourceId(adConfig.getSourceId());
                    ad.setSlotIdField(slotIdField);
                    ad.onAdResponse(adModel, adReadyTime);
                }
            }
            // Every model was rejected by createAd. The timeout task posted in loadAds is
            // removed on this path.
            if (ads.size() == 0) {
                onLoadFailed(new AdRequestError(40218, "没有广告，建议过一会儿重试", slotIdField, slotId, null));
                ThreadUtils.removeTask(adManager);
            }
        } else {
            // With no models at all, the failure carries a null slot id, unlike the path above
            // that passes slotId.
            onLoadFailed(new AdRequestError(40218, "没有广告，建议过一会儿重试", slotIdField, null, null));
            ThreadUtils.removeTask(adManager);
        }
    }

    @Override
    public void loadAds() {
        // 异步执行
        TaskRunner.execute(new AsyncTask() {
            @Override
            public void runTask() {
                // Runs off the calling thread. A missing config or a missing SINGLE entry fails
                // through adCallback with 40212 before anything is requested or posted.
                if (adInfos == null || adInfos.isEmpty()) {
                    if (adCallback != null) {
                        adCallback.onAdFailed(new AdError2(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
                    }
                    return;
                }
                AdSlotConfig rewardAdInfo = adInfos.get(AdConstants.AdSdkConfig.SINGLE);
                if (rewardAdInfo == null) {
                    if (adCallback != null) {
                        adCallback.onAdFailed(new AdError2(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
                    }
                    return;
                }

                int orientation = 0;
                // Collects the requested types as a comma list that always starts with SINGLE.
                // With splash and native added, it reads SINGLE,SPLASH,NATIVE in their constant
                // values.
                StringBuilder adSlotIds = new StringBuilder();
                adSlotIds.append(AdConstants.AdSdkConfig.SINGLE);
                HashMap<String, String> extras = new HashMap<>();
                AdSlotConfig bannerAdInfo = adInfos.get(AdConstants.AdSdkConfig.SPLASH);
                // Each optional source is added only when its switch is on, its config exists and
                // orientation is 1. Its parameters are merged into extras, so a key repeated by a
                // later source overwrites the earlier one.
                if (AdSdkSwitch.isSplashLoaderEnabled() && bannerAdInfo != null && adConfig.getOrientation() == 1) {
                    if (adConfig.getOrientation() == 1) {
                        orientation = 1;
                    } else {
                        orientation = 2;
                    }
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(bannerAdInfo.codeId)
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight())
                            .setOrientation(orientation)
                            .build();
                    extras.putAll(AdSdkManager.buildParams(adSlot, 3));
                    adSlotIds.append(",");
                    adSlotIds.append(AdConstants.AdSdkConfig.SPLASH);
                }

                AdSlotConfig interstitialAdConfig = adInfos.get(AdConstants.AdSdkConfig.INTERSTITIAL);
                if (AdSdkSwitch.isInterstitialEnabled() && interstitialAdConfig != null && adConfig.getOrientation() == 1) {
                    extras.putAll(AdSdkHelper.getAdSdkParams(interstitialAdConfig.codeId));
                    adSlotIds.append(",");
                    adSlotIds.append(AdConstants.AdSdkConfig.INTERSTITIAL);
                }

                AdSlotConfig nativeAdConfig = adInfos.get(AdConstants.AdSdkConfig.NATIVE);
                if (AdSdkSwitch.isNativeEnabled() && nativeAdConfig != null && adConfig.getOrientation() == 1) {
                    extras.putAll(AdParams.create(nativeAdConfig.codeId));
                    adSlotIds.append(",");
                    adSlotIds.append(AdConstants.AdSdkConfig.NATIVE);
                }

                // The parameters of all added sources travel in this single request, and the
                // answer is handled in onAdsLoaded.
                requestAds(1, 1, -1, true, extras);
                // adManager runs after TimeoutUtil.getTimeout(2) unless onDestroy or an empty
                // result removes it first.
                ThreadUtils.postDelayed(adManager, TimeoutUtil.getTimeout(2));
                // 上报请求信息
                AdReporter.reportListRequest("3", adSlotIds.toString(),
                        slotIdField, adConfig.getSourceId(), 1, true);
            }
        });
    }

    @Override
    public int getPrice() {
        // -1001 is returned while no ad has been selected.
        if (currentAd == null)
            return -1001;
        return currentAd.getPrice();
    }

    @Override
    public String getPriceLevel() {
        if (currentAd == null)
            return "";
        return currentAd.getPriceLevel();
    }

    @Override
    public void sendWinNotification(int price) {
        // A win notice that arrives before selection is dropped.
        if (currentAd != null) {
            currentAd.sendWinNotification(price);
        }
    }
}
