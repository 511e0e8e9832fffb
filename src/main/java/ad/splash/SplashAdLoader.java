/*
 * Loads a splash ad through the ad SDK in one of two ways: onAdResponse takes a bid result and
 * passes its price string to requestAd, while loadDefault requests with no bid. requestAd reports
 * the request, builds a slot sized to the screen, and hands loadListener to the SDK. Load outcomes
 * become AdEvents for the event listener, plus load reports. A successful render attaches
 * splashAdListener and adds the ad view to the inherited container, after which show, click and
 * close callbacks are forwarded to the AdCallback and the reporter.
 */
package ad.splash;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

import ad.overlay.AdEvent;
import ad.overlay.AdReporter;
import ad.overlay.AdSdkManager;
import ad.overlay.DeviceUtils;
import ad.overlay.TimeoutUtil;
import ad.constant.AdConstants;
import ad.entity.AdConfig2;
import ad.error.AdErrorCodes;
import ad.prefs.PrefStore;

public class SplashAdLoader extends SplashAdBase {

    @Override
    public void onAdResponse(com.vivo.ad.model.b_2 response, long time) {
        //收到竞价结果，用其数据请求广告
        if (response != null && response.b() != null) {
            // adLoaded and adModel are set before requestAd so that the request report and later
            // price lookups see a bid-driven load; any exception while reading the response or
            // starting the request becomes the same no-ad event as a null response.
            try {
                this.adLoaded = true;
                this.adModel = response;
                requestAd(response.b().a());
            } catch (Exception e) {
                dispatchEvent(new AdEvent().setSource(AdConstants.AdSdkConfig.CSJ).setCode(402114).setMsg("暂无广告，请重试").setSuccess(false));
            }
        } else {
            dispatchEvent(new AdEvent().setSource(AdConstants.AdSdkConfig.CSJ).setCode(402114).setMsg("暂无广告，请重试").setSuccess(false));
        }
    }

    public SplashAdLoader(Activity activity, AdConfig2 adInfo) {
        super(activity, adInfo);
    }

    /**
     * 开始请求广告
     */
    public void requestAd(String ecpm) {
        // Without an initialized SDK the request stops with a no-ad event and nothing is reported.
        if (!AdSdkManager.isInitialized()) {
            dispatchEvent(new AdEvent().setMsg("暂无广告，请重试").setCode(402114).setSuccess(false).setSource(AdConstants.AdSdkConfig.CSJ));
            return;
        }
        // A failing report is swallowed so it cannot block the load.
        try {
            // The stored orientation preference defaults to 1 when unset.
            AdReporter.reportRequest(config.getPosId(), source, "3", 1, 1, 1, AdConstants.AdSdkConfig.CSJ, 1,
                    PrefStore.getInstance().getInt("splash_orientation_key", 1), adLoaded);
        } catch (Exception ignored) {

        }
        // Any orientation other than 1, such as 0 or 3, is sent as 2.
        int orientation = config.getOrientation() == 1 ? 1 : 2;
        // ecpm is null on the loadDefault path, so withBid then receives null.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(config.getPosId()).setSupportDeepLink(true).setImageAcceptedSize(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()).setOrientation(orientation).withBid(ecpm).build();
        // A new native loader is created for each request, and the timeout is looked up on each
        // call.
        AdSdkManager.getAdManager().createAdNative(activity).loadSplashAd(adSlot, loadListener, TimeoutUtil.getTimeout(2));
    }

    @Override
    public void loadDefault() {
        requestAd(null);
    }

    @Override
    public int getPrice() {
        // Returns -3001 until a bid response has set adLoaded; only then does the inherited price
        // apply.
        if (!adLoaded) {
            return -3001;
        }
        return super.getPrice();
    }

    public TTAdNative.CSJSplashAdListener loadListener = new TTAdNative.CSJSplashAdListener() {
        // Left empty; success is signalled only once rendering finishes, in onSplashRenderSuccess.
        @Override
        public void onSplashLoadSuccess() {
        }

        @Override
        public void onSplashLoadFail(CSJAdError csjAdError) {
            // A null error is dispatched and reported as no ad.
            if (csjAdError == null) {
                dispatchEvent(new AdEvent().setSource(AdConstants.AdSdkConfig.CSJ).setCode(402114).setMsg("暂无广告，请重试").setSuccess(false));
                AdReporter.reportLoadResult(config.getPosId(), source, "3", bid, 1,
                        1, 2, 402114, "暂无广告，请重试", AdConstants.AdSdkConfig.CSJ, adLoaded);
                return;
            }
            // SDK error code 23 gets the fixed code 402117 and its own message; every other code
            // goes through AdErrorCodes.convertCode together with the SDK's message.
            if (csjAdError.getCode() == 23) {
                dispatchEvent(new AdEvent().setSource(AdConstants.AdSdkConfig.CSJ).setCode(402117).setMsg("广告请求超时，请检查网络").setSuccess(false));
                AdReporter.reportLoadResult(config.getPosId(), source, "3", bid, 1, 1, 2, 402117, "广告请求超时，请检查网络", AdConstants.AdSdkConfig.CSJ, adLoaded);
            } else {
                dispatchEvent(new AdEvent().setSource(AdConstants.AdSdkConfig.CSJ).setMsg(csjAdError.getMsg()).setCode(AdErrorCodes.convertCode(csjAdError.getCode())).setSuccess(false));
                AdReporter.reportLoadResult(config.getPosId(), source, "3", bid, 1, 1, 2, AdErrorCodes.convertCode(csjAdError.getCode()), csjAdError.getMsg(), AdConstants.AdSdkConfig.CSJ, adLoaded);
            }
        }

        @Override
        public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
            // A null ad is handled like a load that returned no ad.
            if (csjSplashAd == null) {
                dispatchEvent(new AdEvent().setSource(AdConstants.AdSdkConfig.CSJ).setCode(402114).setMsg("暂无广告，请重试").setSuccess(false));
                AdReporter.reportLoadResult(config.getPosId(), source, "3", bid, 1, 1, 2, 402114, "暂无广告，请重试", AdConstants.AdSdkConfig.CSJ, adLoaded);
            } else {
                // The show, click and close listener is attached before the success event is
                // dispatched.
                csjSplashAd.setSplashAdListener(splashAdListener);
                // Without a container the view is not added, but success is still dispatched and
                // reported.
                if (container != null) {
                    container.addView(csjSplashAd.getSplashView());
                }
                dispatchEvent(new AdEvent().setSource(AdConstants.AdSdkConfig.CSJ).setSuccess(true));
                // -10000 and an empty message fill the error fields of a successful report.
                AdReporter.reportLoadResult(config.getPosId(), source, "3", bid, 1, 1, 1, -10000, "", AdConstants.AdSdkConfig.CSJ, adLoaded);
            }
        }

        @Override
        public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
            // Render failures always use the converted SDK code, with no special case for code 23.
            dispatchEvent(new AdEvent().setSource(AdConstants.AdSdkConfig.CSJ).setMsg(csjAdError.getMsg()).setCode(AdErrorCodes.convertCode(csjAdError.getCode())).setSuccess(false));
            AdReporter.reportLoadResult(config.getPosId(), source, "3", bid, 1, 1, 2, AdErrorCodes.convertCode(csjAdError.getCode()), csjAdError.getMsg(), AdConstants.AdSdkConfig.CSJ, adLoaded);
        }
    };

    public CSJSplashAd.SplashAdListener splashAdListener = new CSJSplashAd.SplashAdListener() {
        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            if (callback != null) {
                callback.onAdShow();
            }
            // Show latency is measured from readyTime, which notifyAdReady sets.
            AdReporter.reportShow("3", String.valueOf(AdConstants.AdSdkConfig.CSJ), bid, source, extra, System.currentTimeMillis() - readyTime, 1, adLoaded);
            // In this class adModel is set only in onAdResponse, from the bid response.
            AdReporter.trackAction(adModel, com.vivo.mobilead.model.b_2.a_2.SHOW, null);
        }

        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            if (callback != null) {
                callback.onAdClick();
            }
            AdReporter.reportClick("3", String.valueOf(AdConstants.AdSdkConfig.CSJ), bid, source, extra, 1, false, adLoaded);
            AdReporter.trackAction(adModel, com.vivo.mobilead.model.b_2.a_2.CLICK, null);
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
            // Close type 1 maps to skip and types 2 and 4 map to time over; any other type, such
            // as 3, returns without notifying the callback.
            switch (closeType) {
                case 1:
                    if (callback != null) {
                        callback.onAdSkip();
                    }
                    break;
                case 2:
                case 4:
                    if (callback != null) {
                        callback.onAdTimeOver();
                    }
                    break;
            }
        }
    };
}
