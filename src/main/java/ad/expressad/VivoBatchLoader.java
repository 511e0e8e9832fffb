/*
 * Requests one carousel ad through a single batch request, then builds one typed wrap per returned
 * ad model. requestNextCarousel runs inside a background task and first checks that type A is
 * configured. It then merges the extra request parameters of the enabled B, C and D types, starts
 * the request, arms the loader's timeout and reports the request. onAdsLoaded creates and loads a
 * wrap for each model whose type is usable, and all of them share batchLoader, whose answers
 * arrive in adListener. adsByType links the type keys the loader reports to the wraps.
 * notifyRenderFailed passes on at most one render failure.
 */
package ad.expressad;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;

import ad.annotation.NotNull;
import adwrap.AdWrapA;
import adwrap.AdWrapB;
import adwrap.AdWrapC;
import adwrap.AdWrapD;
import com.vivo.ad.model.AdModel;
import constant.AdConstants.AdSdkConfig;
import base.AdConfig2;
import base.AdError2;
import base.AdLoadListener;
import base.VivoLoader;
import util.AdLoadCleaner;
import util.AdParamsBuilder;
import ad.overlay.AdReporter;
import ad.overlay.AdSdkHelper;
import ad.overlay.AdSdkManager;
import util.AdTypeConfig;
import util.AdUrlReporter;
import ad.overlay.DensityUtils;
import ad.overlay.StringUtils;
import ad.overlay.ThreadUtils;
import ad.overlay.TimeoutUtil;
import entity.AdInfo;
import entity.NativeAdError;
import data.AdLoadResult;
import task.AsyncTask;
import task.TaskRunner;

public class VivoBatchLoader extends CarouselAd {

    /**
     * Shared by every wrap of one response; it is also posted as the timeout task and removed
     * again when a response yields no wrap.
     */
    public VivoLoader batchLoader;
    public HashMap<Integer, AdInfo> adInfos;
    /**
     * Wraps built from the latest response, keyed by ad type; a later model of the same type
     * replaces the earlier wrap.
     */
    public SparseArray<ExpressAdWrap> adsByType;

    public VivoBatchLoader(Context context, AdConfig2 params, AdCallback callback) {
        super(context, params, callback);
        adInfos = TimeoutUtil.buildAdInfos(params.getAppId());
        this.batchLoader = new VivoLoader(adInfos, positionId, params.getAppId());
        adsByType = new SparseArray<>();
    }

    @Override
    public boolean isBatchMode() {
        return true;
    }

    @Override
    public void requestNextCarousel() {

        TaskRunner.execute(new AsyncTask() {
            @Override
            public void doInBackground() {
                // Type A is required here: without its position id no request is made and the
                // callback gets the configuration failure.
                AdInfo ai = adInfos.get(AdSdkConfig.TYPE_A);
                if (ai == null || TextUtils.isEmpty(ai.positionId)) {
                    if (callback != null) {
                        callback.onAdFailed(new AdError2(40212,
                                "\u5e7f\u544a\u914d\u7f6e\u672a\u83b7\u53d6\uff0c\u8bf7\u6740\u6389\u8fdb\u7a0b\u91cd\u65b0\u8fdb\u5e94\u7528\u5c1d\u8bd5"));
                    }
                    return;
                }

                // Collects extra request parameters from each enabled type; because of putAll, a
                // later type overwrites an earlier type's key on collision.
                HashMap<String, String> params = new HashMap<>();
                StringBuilder sb = new StringBuilder();

                // Separators are written before each added type, so unlike a trailing-comma list
                // this one needs no trimming.
                sb.append(AdSdkConfig.TYPE_A);

                AdInfo adInfo = adInfos.get(AdSdkConfig.TYPE_B);
                if (AdTypeConfig.isTypeBEnabled() && adInfo != null) {
                    sb.append(",").append(AdSdkConfig.TYPE_B);
                    params.putAll(AdSdkManager.getParams(adInfo.positionId, 5));
                }

                adInfo = adInfos.get(AdSdkConfig.TYPE_C);
                if (AdTypeConfig.isTypeCEnabled() && adInfo != null) {
                    sb.append(",").append(AdSdkConfig.TYPE_C);
                    params.putAll(AdSdkHelper.getAdSdkParams(adInfo.positionId));
                }

                adInfo = adInfos.get(AdSdkConfig.TYPE_D);
                // As in createAd, type D takes part only in portrait.
                if (AdTypeConfig.isTypeDEnabled() && adInfo != null && DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                    sb.append(",").append(AdSdkConfig.TYPE_D);
                    params.putAll(AdParamsBuilder.buildParams(adInfo.positionId));
                }

                // The request is started first, then the timeout is armed, then the request is
                // reported.
                onCarouselAdRequested(params);
                ThreadUtils.postDelayed(batchLoader, TimeoutUtil.getTimeout(5));

                String adTypes = sb.toString();
                AdReporter.reportBatchRequestWithCount("4", adTypes, positionId, adParams.getAppId(), 1, true);
            }
        });

    }

    public final AdLoadListener adListener = new AdLoadListener() {
        @Override
        public void onLoadFailed(int code, String message) {
            if (callback != null) {
                callback.onAdFailed(new AdError2(code, message));
            }
            AdLoadCleaner.clear(null, adsByType);
        }

        @Override
        public void onLoadSuccess(Integer index) {
            // The wrap stays local and is passed straight to reportAdShown; no current wrap is
            // kept in a field.
            ExpressAdWrap currentAd = adsByType.get(index);
            if (currentAd != null) {
                currentAd.setRequestId(requestId);
                currentAd.setLoader(null);
                currentAd.setCallback(callback);
                currentAd.setStartTime(System.currentTimeMillis());
                currentAd.notifyReady();

                reportAdShown(currentAd);
            }
        }

        @Override
        public void onLoadResult(AdLoadResult result) {
            if (!TextUtils.isEmpty(result.requestId)) {
                requestId = result.requestId;
            }
            // Load results are reported here with the trailing flag true.
            AdReporter.reportLoadResult("4", result.adTypeCode, String.valueOf(result.errorCode), result.errorMessage,
                    result.sessionId, result.requestId, result.extra1, result.extra2, result.adPosition, true);
        }
    };

    @Override
    public void onAdFailed(@NotNull NativeAdError error) {
        super.onAdFailed(error);
    }

    /**
     * Maps the wrap's concrete class to its type key in adPositions and reports that URL; a wrap
     * of any other class is ignored.
     */
    public final void reportAdShown(ExpressAdWrap currentAd) {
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

    /**
     * Set by the first render failure delivered to a non-null callback; every later failure is
     * dropped.
     */
    public boolean failureReported;

    @Override
    public void notifyRenderFailed(AdError2 error) {
        // With a null callback the flag is left unset.
        if (callback != null && !failureReported) {
            failureReported = true;
            callback.onAdFailed(error);
        }
    }

    @Override
    public void onAdsLoaded(@NotNull List<AdModel> adModels, long requestTime) {
        // Only the first entry is checked for null. An empty list or a null head fails the request
        // and cancels the pending timeout.
        if (adModels.size() == 0 || adModels.get(0) == null) {
            onAdFailed(new NativeAdError(40218,
                    "\u6ca1\u6709\u5e7f\u544a\uff0c\u5efa\u8bae\u8fc7\u4e00\u4f1a\u513f\u91cd\u8bd5", positionId, null, null));
            ThreadUtils.removeTask(batchLoader);
            return;
        }

        // Models, listener and count are set before any wrap loads; the count is the full list
        // size.
        setAdModels(adModels);
        batchLoader.setListener(adListener);
        batchLoader.setCount(adModels.size());

        for (int i = 0; i < adModels.size(); i++) {
            AdModel adModel = adModels.get(i);
            // The type comes from each model rather than from the request list, so every model
            // still has to pass createAd's checks.
            int adType = StringUtils.getAdType(adModel);

            ExpressAdWrap wrap = createAd(adType);
            if (wrap == null) {
                continue;
            }

            // Records list position i for this type. Example: models [TYPE_C model, TYPE_A model]
            // record TYPE_C at 0 and TYPE_A at 1.
            batchLoader.setAdIndex(adType, i);

            adsByType.put(adType, wrap);
            wrap.setLoader(batchLoader);
            wrap.setAppId(adParams.getAppId());
            wrap.setPositionId(positionId);
            // The wrap loads from the already fetched model, and the original request time is
            // passed along.
            wrap.loadFromModel(adModel, requestTime);
        }

        // When every model was skipped, the request fails the same way as an empty response and
        // the timeout is cancelled.
        if (adsByType.size() == 0) {
            onAdFailed(new NativeAdError(40218,
                    "\u6ca1\u6709\u5e7f\u544a\uff0c\u5efa\u8bae\u8fc7\u4e00\u4f1a\u513f\u91cd\u8bd5", positionId, null, null));
            ThreadUtils.removeTask(batchLoader);
        }
    }

    /**
     * Builds per-type parameters with the same gating as the request: A needs only its
     * configuration, B, C and D also need their flag, and D also needs portrait. Returns null for
     * a type that fails its check or matches no constant, and onAdsLoaded skips such models.
     */
    public final ExpressAdWrap createAd(int adType) {
        if (adType == AdSdkConfig.TYPE_A) {
            AdInfo adInfo = adInfos.get(AdSdkConfig.TYPE_A);
            if (adInfo != null) {
                // Only type A copies count and extras from the carousel's parameters.
                AdConfig2 adParams = new AdConfig2.Builder(adInfo.positionId)
                        .setSessionId(this.adParams.getSessionId())
                        .setCount(this.adParams.getCount())
                        .setExpireTime(this.adParams.getExpireTime())
                        .setTimeout(this.adParams.getTimeout())
                        .setExtras(this.adParams.getExtras())
                        .build();
                return new AdWrapA(context, adParams);
            }
        } else if (adType == AdSdkConfig.TYPE_B) {
            AdInfo adInfo = adInfos.get(AdSdkConfig.TYPE_B);
            if (AdTypeConfig.isTypeBEnabled() && adInfo != null) {
                AdConfig2 adParams = new AdConfig2.Builder(adInfo.positionId)
                        .setSessionId(this.adParams.getSessionId())
                        .setExpireTime(this.adParams.getExpireTime())
                        .setTimeout(this.adParams.getTimeout())
                        .build();
                return new AdWrapB(context, adParams);
            }
        } else if (adType == AdSdkConfig.TYPE_C) {
            AdInfo adInfo = adInfos.get(AdSdkConfig.TYPE_C);
            if (AdTypeConfig.isTypeCEnabled() && adInfo != null) {
                AdConfig2 adParams = new AdConfig2.Builder(adInfo.positionId)
                        .setSessionId(this.adParams.getSessionId())
                        .setExpireTime(this.adParams.getExpireTime())
                        .setTimeout(this.adParams.getTimeout())
                        .build();
                return new AdWrapC(context, adParams);
            }
        } else if (adType == AdSdkConfig.TYPE_D) {
            AdInfo adInfo = adInfos.get(AdSdkConfig.TYPE_D);
            if (AdTypeConfig.isTypeDEnabled() && adInfo != null
                    && DensityUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                AdConfig2 adParams = new AdConfig2.Builder(adInfo.positionId)
                        .setSessionId(this.adParams.getSessionId())
                        .setExpireTime(this.adParams.getExpireTime())
                        .setTimeout(this.adParams.getTimeout())
                        .build();
                return new AdWrapD(context, adParams);
            }
        }
        return null;
    }

}
