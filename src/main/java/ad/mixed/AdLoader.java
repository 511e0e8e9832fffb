/*
 * Runs a bid among up to three ad formats for one placement and hands the winner to the caller's
 * listener. The constructor reads slot configs for the placement and builds a BidManager. loadAds
 * creates one FrameAdView for each enabled, configured slot, points each at the bid manager,
 * starts them, and posts the bid manager as a delayed task. The bid manager answers through
 * loadListener, which makes the winning view currentAd, rewires it to the caller and marks it
 * ready. destroy sets finished, and onWinner checks it so that a late winner is destroyed rather
 * than shown.
 */
package ad.mixed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

import ad.config.AdSdkConfig;
import ad.core.AdConfig2;
import ad.core.AdError2;
import ad.core.BidManager;
import ad.core.MixedLoadListener;
import ad.overlay.AdAvailability;
import ad.overlay.AdReporter;
import ad.overlay.AdShowTracker;
import ad.overlay.BidNotifier;
import ad.overlay.ThreadUtils;
import ad.overlay.TimeoutUtil;
import ad.report.BidReport;
import ad.slot.AdSlotConfig;

public class AdLoader extends AdBase{
    /**
     * Slot configs keyed by slot type; loadAds builds one view for each type found here.
     */
    public HashMap<Integer, AdSlotConfig> adConfigs;
    public MixedLoadListener loadListener = new MixedLoadListener() {
        @Override
        public void onWinner(Integer winType) {
            // winType is a slot-type key into adViews, so a type with no view leaves currentAd
            // null and only the result notice below runs.
            currentAd = adViews.get(winType);
            if (currentAd != null) {

                // 执行到这里了。就不要执行后面的逻辑了，为什么？
                if (finished) {
                    currentAd.destroy();
                } else {
                    currentAd.setPosId(posId);
                    // Detaches the bid manager from the winner before wiring the caller's
                    // listener, so the winner's later events go only to adCallback.
                    currentAd.setCallback(null);
                    currentAd.setAdListener(adCallback);
                    currentAd.setLoadStartTime(System.currentTimeMillis());
                    currentAd.notifyReady();
                    notifyShown();
                }
            }
            // Runs in every case, with all views, so the bid result reaches each of them even when
            // the loader has finished.
            BidNotifier.notifyResult(winType, adViews);
        }

        @Override
        public void onFailed(int code, String msg) {
            if (adCallback != null) {
                adCallback.onAdFailed(new AdError2(code, msg));
            }
            // A null winner tells the bid notifier that no view won.
            BidNotifier.notifyResult(null, adViews);
        }

        @Override
        public void onReport(BidReport adReport) {
            // Keeps the last non-empty posId reported, and onWinner stamps that value on the
            // winning view.
            if (!TextUtils.isEmpty(adReport.posId)) {
                posId = adReport.posId;
            }
            AdReporter.reportBidInfo("2", adReport.sdkName, String.valueOf(adReport.price), adReport.code, adReport.message, adReport.posId, adReport.bidTime, adReport.costTime, adReport.requestId, false);
        }
    };
    public BidManager bidManager;
    public SparseArray<FrameAdView> adViews;
    public FrameAdView currentAd;
    /**
     * Set by destroy and read in onWinner; once true, a winner is destroyed instead of shown.
     */
    public volatile boolean finished = false;
    public AdLoader(Activity activity, AdConfig2 config, MixedAdListener callback) {
        super(activity, config);
        adCallback = callback;

        adConfigs = TimeoutUtil.getSlotConfigs(config.getPosId());
        adViews = new SparseArray<>();
        bidManager = new BidManager(adConfigs, requestId, config.getPosId());
    }

    @Override
    public void loadAds() {
        StringBuilder stringBuilder = new StringBuilder();
        if (adConfigs.get(AdSdkConfig.SlotType.TEMPLATE) != null) {
            AdConfig2 adConfig = new AdConfig2.Builder(adConfigs.get(AdSdkConfig.SlotType.TEMPLATE).posId)
                    .setExtraParam(model.getExtraParam())
                    .setExtraData(model.getExtraData())
                    .build();
            TemplateAdView template = new TemplateAdView(activity, adConfig);
            adViews.put(AdSdkConfig.SlotType.TEMPLATE, template);
            stringBuilder.append(AdSdkConfig.SlotType.TEMPLATE).append(",");
        }

        // Banner and interstitial also need their switch in AdAvailability, while the template
        // slot needs only a config.
        if (AdAvailability.bannerEnabled() && (adConfigs.get(AdSdkConfig.SlotType.BANNER) != null)) {
            AdConfig2 adConfig = new AdConfig2.Builder(adConfigs.get(AdSdkConfig.SlotType.BANNER).posId)
                    .setExtraParam(model.getExtraParam())
                    .build();
            BannerAdView banner = new BannerAdView(activity, adConfig);
            adViews.put(AdSdkConfig.SlotType.BANNER, banner);
            stringBuilder.append(AdSdkConfig.SlotType.BANNER).append(",");
        }

        if (AdAvailability.interstitialEnabled() && (adConfigs.get(AdSdkConfig.SlotType.INTER) != null)) {
            AdConfig2 adConfig = new AdConfig2.Builder(adConfigs.get(AdSdkConfig.SlotType.INTER).posId)
                    .setExtraParam(model.getExtraParam())
                    .build();
            InterstitialAdView inter = new InterstitialAdView(activity, adConfig);
            adViews.put(AdSdkConfig.SlotType.INTER, inter);
            stringBuilder.append(AdSdkConfig.SlotType.INTER).append(",");
        }

        int length = adViews.size();
        if (length > 0) {
            bidManager.setListener(loadListener);
            // The bid manager expects one result per view, for example 2 when template and banner
            // are configured and interstitial is off.
            bidManager.setExpectedCount(length);
            for (int i = 0; i < length; i ++) {
                FrameAdView item = adViews.valueAt(i);
                if (item != null) {
                    // Each view reports to the bid manager until onWinner takes the winner's
                    // callback away.
                    item.setCallback(bidManager);
                    item.setSourcePosId(model.getPosId());
                    item.setRequestId(requestId);
                    item.loadAds();
                }
            }
            // Posts the bid manager itself as a delayed task, timed by TimeoutUtil, so it also
            // runs once that delay passes.
            ThreadUtils.postDelayed(bidManager, TimeoutUtil.getTimeout(3));

            // Every view added above appended its slot type and a comma, so dropping the last
            // character turns two slots into two ids with no trailing comma.
            AdReporter.reportBidStart("2",stringBuilder.substring(0, stringBuilder.length() - 1), requestId, model.getPosId());
        } else {
            // No slot produced a view, so the caller gets error 40212 and no bid starts.
            if (adCallback != null) {
                adCallback.onAdFailed(new AdError2(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
            }
        }
    }

    @Override
    public void destroy() {
        // Set first, so a winner that arrives after this is destroyed in onWinner.
        finished = true;
        if (currentAd != null) {
            // Clearing the listener first keeps the destroyed view from calling back into the
            // caller.
            currentAd.setAdListener(null);
            currentAd.destroy();
        }
    }

    /**
     * Records a show for the id that posIds holds under the winner's slot type; any other view
     * type records nothing.
     */
    public final void notifyShown() {
        if (currentAd instanceof TemplateAdView) {
            AdShowTracker.onShown(posIds.get(AdSdkConfig.SlotType.TEMPLATE));
        } else if (currentAd instanceof BannerAdView) {
            AdShowTracker.onShown(posIds.get(AdSdkConfig.SlotType.BANNER));
        } else if (currentAd instanceof InterstitialAdView) {
            AdShowTracker.onShown(posIds.get(AdSdkConfig.SlotType.INTER));
        }
    }
}
