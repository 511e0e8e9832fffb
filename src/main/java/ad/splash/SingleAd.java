/*
 * Wraps one ad of the SINGLE type. onAdResponse stores the model and passes it to handleAd, and
 * load results become AdEvents sent through dispatchEvent to the current event listener. Once this
 * ad is chosen, notifyAdReady hands the interaction handler to the caller.
 */
package ad.splash;

import android.app.Activity;

import ad.annotation.NotNull;
import ad.constants.AdConstants;
import ad.data.AdRequestError;
import ad.entity.AdConfig2;
import ad.load.AdError2;
import ad.overlay.AdEvent;
import com.vivo.ad.model.b_2;

public class SingleAd extends SplashAdBase {

    public SingleAd(Activity activity, AdConfig2 adConfig) {
        super(activity, adConfig);
    }

    @Override
    public void onLoadFailed(@NotNull AdRequestError adError) {
        super.onLoadFailed(adError);
        // After the base class handles the failure, the event carries the error's request id,
        // material id, token, code and message.
        dispatchEvent(new AdEvent()
                .setAdType(AdConstants.AdSdkConfig.SINGLE)
                .setSuccess(false)
                .setRequestId(adError.getRequestId())
                .setMaterialId(adError.getMaterialId())
                .setToken(adError.getToken())
                .setErrorCode(adError.getErrorCode())
                .setErrorMsg(adError.getErrorMsg()));
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The success event is filled from the model stored by onAdResponse, so it relies on that
        // call having run first.
        dispatchEvent(new AdEvent()
                .setAdType(AdConstants.AdSdkConfig.SINGLE)
                .setSuccess(true)
                .setRequestId(adModel.Y())
                .setMaterialId(adModel.I())
                .setToken(adModel.w())
                .setDetail(adModel.s()));
    }

    @Override
    public void onAdResponse(@NotNull b_2 adModel, long readyTime) {
        this.adModel = adModel;
        handleAd(adModel, readyTime);
    }

    @Override
    public void notifyAdReady() {
        // Does nothing without a callback. Without an interaction handler it fails with 40218;
        // otherwise it prepares the handler before handing it over and records the ready time
        // afterwards.
        if (adCallback != null) {
            if (interactionHandler != null) {
                interactionHandler.prepare();
                adCallback.onAdReady(interactionHandler);
                adReadyTime = System.currentTimeMillis();
            } else {
                adCallback.onAdFailed(new AdError2(40218, "没有广告，建议过一会儿重试"));
            }
        }
    }
}
