/*
 * Requests one carousel ad by starting several typed ad wraps in parallel and promoting the one
 * the shared loader reports as loaded. requestNextCarousel creates a wrap for each configured and
 * enabled type and wires all of them to one ThirdPartyLoader. It then arms a timeout on that
 * loader and reports the batch request. The loader answers through adListener, which either fails
 * the batch and clears the wraps, or makes one wrap currentAd, marks it ready and reports its
 * position URL. adsByType, keyed by type constant, is the state shared between the request and the
 * listener.
 */
package ad.expressad;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

import adwrap.AdWrapA;
import adwrap.AdWrapB;
import adwrap.AdWrapC;
import adwrap.AdWrapD;
import constant.AdConstants.AdSdkConfig;
import base.AdConfig2;
import base.AdError2;
import base.AdLoadListener;
import base.AdWrapBase;
import base.ThirdPartyLoader;
import util.AdLoadCleaner;
import ad.overlay.AdReporter;
import util.AdTypeConfig;
import util.AdUrlReporter;
import ad.overlay.DensityUtils;
import ad.overlay.ThreadUtils;
import ad.overlay.TimeoutUtil;
import entity.AdInfo;
import data.AdLoadResult;

public class ThirdPartyBatchLoader extends CarouselAd {

    /**
     * Per-type configuration built from the app id; a type with no entry here is never requested.
     */
    public HashMap<Integer, AdInfo> adInfos;
    /**
     * Wraps started by a request, keyed by type constant; onLoadSuccess looks up the winning wrap
     * by the index it receives.
     */
    public SparseArray<ExpressAdWrap> adsByType;
    /**
     * Single loader shared by every wrap of a request; the same object is posted as the timeout
     * task.
     */
    public ThirdPartyLoader loader;

    public ThirdPartyBatchLoader(Context context, AdConfig2 params, AdCallback callback) {
        super(context, params, callback);
        this.adInfos = TimeoutUtil.buildAdInfos(params.getAppId());
        this.adsByType = new SparseArray<>();
        this.loader = new ThirdPartyLoader(adInfos, positionId, params.getAppId());
    }

    @Override
    public void requestNextCarousel() {
        StringBuilder sb = new StringBuilder();

        // Type A needs only its configuration, while B, C and D also need their feature flag. Only
        // type A copies count and extras into its own parameters.
        if (adInfos.get(AdSdkConfig.TYPE_A) != null) {
            AdConfig2 adParams = new AdConfig2
                    .Builder(adInfos.get(AdSdkConfig.TYPE_A).positionId)
                    .setSessionId(this.adParams.getSessionId())
                    .setCount(this.adParams.getCount())
                    .setExpireTime(this.adParams.getExpireTime())
                    .setTimeout(this.adParams.getTimeout())
                    .setExtras(this.adParams.getExtras())
                    .build();
            AdWrapA adWrapA = new AdWrapA(context, adParams);
            adsByType.put(AdSdkConfig.TYPE_A, adWrapA);
            sb.append(AdSdkConfig.TYPE_A).append(",");
        }

        if (AdTypeConfig.isTypeBEnabled() && adInfos.get(AdSdkConfig.TYPE_B) != null) {
            AdConfig2 adParams = new AdConfig2.Builder(adInfos.get(AdSdkConfig.TYPE_B).positionId)
                    .setSessionId(this.adParams.getSessionId())
                    .setExpireTime(this.adParams.getExpireTime())
                    .setTimeout(this.adParams.getTimeout())
                    .build();
            AdWrapB adWrapB = new AdWrapB(context, adParams);
            adsByType.put(AdSdkConfig.TYPE_B, adWrapB);
            sb.append(AdSdkConfig.TYPE_B).append(",");
        }

        if (AdTypeConfig.isTypeCEnabled() && adInfos.get(AdSdkConfig.TYPE_C) != null) {
            AdConfig2 adParams = new AdConfig2.Builder(adInfos.get(AdSdkConfig.TYPE_C).positionId)
                    .setSessionId(this.adParams.getSessionId())
                    .setExpireTime(this.adParams.getExpireTime())
                    .setTimeout(this.adParams.getTimeout())
                    .build();
            AdWrapC adWrapC = new AdWrapC(context, adParams);
            adsByType.put(AdSdkConfig.TYPE_C, adWrapC);
            sb.append(AdSdkConfig.TYPE_C).append(",");
        }

        // Type D is requested only in portrait orientation.
        if (AdTypeConfig.isTypeDEnabled() && adInfos.get(AdSdkConfig.TYPE_D) != null
                && DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            AdConfig2 adParams = new AdConfig2.Builder(adInfos.get(AdSdkConfig.TYPE_D).positionId)
                    .setSessionId(this.adParams.getSessionId())
                    .setExpireTime(this.adParams.getExpireTime())
                    .setTimeout(this.adParams.getTimeout())
                    .build();
            AdWrapD adWrapD = new AdWrapD(context, adParams);
            adsByType.put(AdSdkConfig.TYPE_D, adWrapD);
            sb.append(AdSdkConfig.TYPE_D).append(",");
        }

        // Types are appended in A, B, C, D order, so the request report lists them in that order.
        final int size = adsByType.size();
        if (size > 0) {
            // Listener and count are set before any wrap starts loading, so a wrap that finishes
            // at once already finds them.
            loader.setListener(adListener);
            loader.setCount(size);

            for (int i = 0; i < size; i++) {
                AdWrapBase wrap = adsByType.valueAt(i);
                if (wrap != null) {
                    wrap.setAppId(adParams.getAppId());
                    wrap.setPositionId(positionId);
                    // Each wrap gets the carousel's app id and position id on top of its per-type
                    // parameters, plus the shared loader.
                    wrap.setLoader(loader);
                    wrap.load();
                }
            }

            // The timeout is armed only after every load has started, and the loader runnable
            // itself is what runs when it fires.
            ThreadUtils.postDelayed(loader, TimeoutUtil.getTimeout(5));

            // Drop the trailing separator
            String adTypes = sb.substring(0, sb.length() - 1);
            // size > 0 means at least one type and its comma were appended, so trimming one
            // character never fails. A builder holding two types and two commas keeps only the
            // inner comma.
            AdReporter.reportBatchRequest("4", adTypes, positionId, adParams.getAppId());

        } else if (callback != null) {
            // With no wrap created, the configuration failure goes straight to the callback and
            // neither loads nor a timeout are started.
            callback.onAdFailed(new AdError2(40212,
                    "\u5e7f\u544a\u914d\u7f6e\u672a\u83b7\u53d6\uff0c\u8bf7\u6740\u6389\u8fdb\u7a0b\u91cd\u65b0\u8fdb\u5e94\u7528\u5c1d\u8bd5"));
        }

    }

    public AdLoadListener adListener = new AdLoadListener() {
        @Override
        public void onLoadFailed(int code, String message) {
            if (callback != null) {
                callback.onAdFailed(new AdError2(code, message));
            }
            // The started wraps are handed to the cleaner only after the callback has been told of
            // the failure.
            AdLoadCleaner.clear(null, adsByType);
        }

        @Override
        public void onLoadSuccess(Integer index) {
            // The index is a type constant, the same key requestNextCarousel used in adsByType. An
            // unknown key sets currentAd to null and nothing further happens.
            currentAd = adsByType.get(index);
            if (currentAd != null) {
                // Request id, callback and start time are set, and the shared loader link removed,
                // before notifyReady, so the ready callback sees a fully set wrap.
                currentAd.setRequestId(requestId);
                currentAd.setLoader(null);
                currentAd.setCallback(callback);
                currentAd.setStartTime(System.currentTimeMillis());
                currentAd.notifyReady();

                reportCurrentAdUrl();
            }
        }

        @Override
        public void onLoadResult(AdLoadResult result) {
            // An empty request id keeps the previous one instead of erasing it.
            if (!TextUtils.isEmpty(result.requestId)) {
                requestId = result.requestId;
            }
            // Every load result is reported whether it succeeded or not, with the trailing flag
            // false.
            AdReporter.reportLoadResult("4", result.adTypeCode, String.valueOf(result.errorCode), result.errorMessage,
                    result.sessionId, result.requestId, result.extra1, result.extra2, result.adPosition, false);
        }
    };

    /**
     * Wrap chosen by the latest onLoadSuccess, read by reportCurrentAdUrl.
     */
    public ExpressAdWrap currentAd;

    /**
     * The concrete class of the wrap picks its type key in adPositions; a wrap of any other class
     * reports nothing.
     */
    public final void reportCurrentAdUrl() {
        String url;
        if (currentAd instanceof AdWrapA) {
            url = adPositions.get(AdSdkConfig.TYPE_A);
        } else if (currentAd instanceof AdWrapB) {
            url = adPositions.get(AdSdkConfig.TYPE_B);
        } else if (currentAd instanceof AdWrapC) {
            url = adPositions.get(AdSdkConfig.TYPE_C);
        } else if (currentAd instanceof AdWrapD) {
            url = adPositions.get(AdSdkConfig.TYPE_D);
        } else {
            return;
        }

        AdUrlReporter.reportUrl(url);
    }

}
