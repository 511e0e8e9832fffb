/*
 * A direct-source reward video ad that is bound to an already-fetched ad model rather than loading
 * one. It reports its request as a successful event built from adInfo, and routes errors either to
 * the app listener or, when none is set, into a failure event.
 */
package app.ad.load;

import android.app.Activity;

import ad.annotation.NotNull;
import ad.config.AdConstants.AdSdkConfig;
import ad.core.AdConfig2;
import ad.core.AdError2;
import ad.data.AdLoadError;
import ad.overlay.AdEvent;

public class DirectAd extends RewardVideoAdBase {

    public DirectAd(Activity activity, AdConfig2 p) {
        super(activity, p);
    }

    /**
     * Always reports success; no network load happens here.
     */
    @Override
    public void requestAd() {
        dispatchEvent(new AdEvent()
                .source(AdSdkConfig.DIRECT)
                .adId(adInfo.w())
                .success(true)
                .materialId(adInfo.I())
                .detail(adInfo.Y())
                .requestId(adInfo.s())
        );
    }

    @Override
    public void onAdFetched(int loadType, @NotNull com.vivo.ad.model.b_2 adModel, long elapsedTime) {
        bindAd(adModel, elapsedTime);
    }

    /**
     * With no listener set, the error becomes a failure event tagged with the direct source.
     */
    @Override
    public void handleError(@NotNull AdLoadError error) {
        if (adListener != null) {
            adListener.onAdFailed(new AdError2(error.getCode(), error.getMessage()));
        } else {
            dispatchEvent(new AdEvent()
                    .errorCode(error.getCode())
                    .errorMessage(error.getMessage())
                    .requestId(error.getRequestId())
                    .source(AdSdkConfig.DIRECT)
                    .materialId(error.getMaterialId())
                    .adId(error.getAdId())
                    .success(false)
            );
        }
    }
}
