/*
 * Unlike the list request, each child here issues its own load on the calling thread and reports
 * back to MultiAdManager as its event listener. loadAds fills ads, wires every child to adManager
 * and starts them. Only after that does it post adManager with TimeoutUtil.getTimeout(2).
 * onSelected swaps the chosen child's listener for adCallback, while onFailed and reportError both
 * fail the callback and notify AdSlotNotifier with a null type.
 */
package ad.splash;

import ad.constants.AdConstants;
import ad.data.AdSlotConfig;
import ad.entity.AdConfig2;
import ad.load.AdError2;
import ad.load.AdLoadListener;
import ad.load.MultiAdManager;
import ad.overlay.AdReporter;
import ad.overlay.AdSdkSwitch;
import ad.overlay.AdShowRecorder;
import ad.overlay.AdSlotNotifier;
import ad.overlay.ThreadUtils;
import ad.overlay.TimeoutUtil;
import ad.response.AdResponseInfo;
import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * Builds one child ad per configured source, starts all of them at once and lets adManager pick
 * one through loadCallback. Price and bidding calls then go to the chosen ad; destroy goes to every
 * child.
 */
public class MultiAdLoader extends BaseAd {
    /**
     * Listener for every child while they load, and also the delayed task that onDestroy removes.
     */
    public MultiAdManager adManager;
    public SparseArray<SplashAdBase> ads;
    public HashMap<Integer, AdSlotConfig> adInfos;
    /**
     * Set by onSelected; while it is null, the price calls return their defaults.
     */
    public SplashAdBase currentAd;
    public AdLoadListener loadCallback = new AdLoadListener() {
        @Override
        public void onFailed(int errorCode, String errorMsg) {
            if (adCallback != null) {
                adCallback.onAdFailed(new AdError2(errorCode, errorMsg));
            }
            AdSlotNotifier.notifyResult(null, ads);
        }

        @Override
        public void onSelected(Integer adType) {
            // A type with no entry in ads leaves currentAd null, and then only the notifier runs.
            currentAd = ads.get(adType);
            if (currentAd != null) {
                currentAd.setSlotId(slotId);
                // Detaching the manager stops the chosen child's later events from reaching the
                // selection.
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
            // Keeps the last non-empty slot id, which onSelected then passes to the chosen child.
            if (!TextUtils.isEmpty(adResponseInfo.slotId)) {
                slotId = adResponseInfo.slotId;
            }
            AdReporter.reportResponse("3", adResponseInfo.platform, String.valueOf(adResponseInfo.adType),
                    adResponseInfo.status, adResponseInfo.code, adResponseInfo.slotId, adResponseInfo.message,
                    adResponseInfo.extra, adResponseInfo.duration, false);
        }
    };

    public MultiAdLoader(Activity activity, AdConfig2 adConfig, AdCallback adCallback) {
        super(activity, adConfig);
        this.adCallback = adCallback;
        this.ads = new SparseArray<>();
        // The config is read once per instance; a null or empty result makes loadAds fail at once.
        this.adInfos = TimeoutUtil.getSlotConfigs(this.adConfig.getSourceId());
        this.adManager = new MultiAdManager(adInfos, slotIdField, this.adConfig.getSourceId());
    }

    /**
     * Any child that is not single, splash or interstitial is recorded under the native name.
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
        // currentAd also lives in ads, so it is skipped here to avoid a second destroy.
        for (int i = 0; i < ads.size(); i++) {
            SplashAdBase ad = ads.valueAt(i);
            if (ad != null && ad != currentAd) {
                ad.onDestroy();
            }
        }
    }

    @Override
    public void b(int lossPrice, int winPrice) {
        // Forwarded only once a child has been chosen.
        if (currentAd != null) {
            currentAd.b(lossPrice, winPrice);
        }
    }

    @Override
    public void loadAds() {
        // Each added type is followed by a comma, and the last comma is trimmed before reporting.
        StringBuilder slotIds = new StringBuilder();
        // A missing config fails straight away with 40212 and starts no child.
        if (adInfos == null || adInfos.isEmpty()) {
            reportError(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
            return;
        }
        AdSlotConfig singleAdInfo = adInfos.get(AdConstants.AdSdkConfig.SINGLE);
        // SINGLE needs only its config and is the only one that carries the extra option. The
        // other three also need their switch and orientation 1.
        if (singleAdInfo != null) {
            AdConfig2 config = new AdConfig2.Builder(singleAdInfo.codeId)
                    .setOrientation(adConfig.getOrientation())
                    .setLoadOption(adConfig.getLoadOption())
                    .setExtraOption(adConfig.getExtraOption())
                    .build();
            SingleAd singleAd = new SingleAd(activity, config);
            ads.put(AdConstants.AdSdkConfig.SINGLE, singleAd);
            slotIds.append(AdConstants.AdSdkConfig.SINGLE).append(",");
        }
        AdSlotConfig bannerAdInfo = adInfos.get(AdConstants.AdSdkConfig.SPLASH);
        if (AdSdkSwitch.isSplashLoaderEnabled() && bannerAdInfo != null && adConfig.getOrientation() == 1) {
            AdConfig2 config = new AdConfig2.Builder(bannerAdInfo.codeId)
                    .setOrientation(adConfig.getOrientation())
                    .setLoadOption(adConfig.getLoadOption())
                    .build();
            SplashAdLoader splashAdLoader = new SplashAdLoader(activity, config);
            ads.put(AdConstants.AdSdkConfig.SPLASH, splashAdLoader);
            slotIds.append(AdConstants.AdSdkConfig.SPLASH).append(",");
        }
        AdSlotConfig interstitialAdInfo = adInfos.get(AdConstants.AdSdkConfig.INTERSTITIAL);
        if (AdSdkSwitch.isInterstitialEnabled() && interstitialAdInfo != null && adConfig.getOrientation() == 1) {
            AdConfig2 config = new AdConfig2.Builder(interstitialAdInfo.codeId)
                    .setOrientation(adConfig.getOrientation())
                    .setLoadOption(adConfig.getLoadOption())
                    .build();
            InterstitialAd interstitialAd = new InterstitialAd(activity, config);
            ads.put(AdConstants.AdSdkConfig.INTERSTITIAL, interstitialAd);
            slotIds.append(AdConstants.AdSdkConfig.INTERSTITIAL).append(",");
        }
        AdSlotConfig nativeAdInfo = adInfos.get(AdConstants.AdSdkConfig.NATIVE);
        if (AdSdkSwitch.isNativeEnabled() && nativeAdInfo != null && adConfig.getOrientation() == 1) {
            AdConfig2 config = new AdConfig2.Builder(nativeAdInfo.codeId)
                    .setOrientation(adConfig.getOrientation())
                    .setLoadOption(adConfig.getLoadOption())
                    .build();
            NativeAd nativeAd = new NativeAd(activity, config);
            ads.put(AdConstants.AdSdkConfig.NATIVE, nativeAd);
            slotIds.append(AdConstants.AdSdkConfig.NATIVE).append(",");
        }
        // Children are built first and started afterwards, so the count is set before any child
        // begins loading.
        int size = ads.size();
        if (size > 0) {
            adManager.setListener(loadCallback);
            adManager.setCount(size);
            for (int i = 0; i < size; i++) {
                SplashAdBase ad = ads.valueAt(i);
                if (ad != null) {
                    ad.setEventListener(adManager);
                    ad.setSlotIdField(slotIdField);
                    ad.setSourceId(adConfig.getSourceId());
                    // Each child loads on its own, and its result reaches adManager through the
                    // listener set above.
                    ad.loadAds();
                }
            }
            // 延迟执行
            ThreadUtils.postDelayed(adManager, TimeoutUtil.getTimeout(2));
            // 上报请求
            AdReporter.reportRequest("3", slotIds.substring(0, slotIds.length() - 1), slotIdField, adConfig.getSourceId());
        } else {
            // Reached when a config exists but no type qualified, for example when orientation is
            // not 1 and there is no SINGLE entry.
            reportError(40212, "广告配置未获取，请杀掉进程重新进应用尝试");
        }
    }

    @Override
    public int getPrice() {
        // -1001 is returned while no child has been chosen.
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
        if (currentAd != null) {
            currentAd.sendWinNotification(price);
        }
    }

    /**
     * Same effect as loadCallback.onFailed: fails the callback and notifies with a null type and
     * the current children, which may be empty.
     */
    public void reportError(int errorCode, String errorMsg) {
        if (adCallback != null) {
            adCallback.onAdFailed(new AdError2(errorCode, errorMsg));
        }
        AdSlotNotifier.notifyResult(null, ads);
    }
}
