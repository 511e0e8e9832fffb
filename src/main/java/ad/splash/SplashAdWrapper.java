/*
 * Wraps a splash ad config with a callback fixed at construction, and after the inherited load
 * handling tells the interaction handler, when one is set, that the ad has loaded.
 */
package ad.splash;

import android.app.Activity;

import ad.annotation.NotNull;
import ad.entity.AdConfig2;

public class SplashAdWrapper extends BaseAd {

    public SplashAdWrapper(Activity activity, AdConfig2 config, AdCallback callback) {
        super(activity, config);
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(@NotNull com.vivo.ad.model.b_2 adModel) {
        super.onAdLoaded(adModel);
        if (this.interactionHandler != null) {
            this.interactionHandler.notifyAdLoaded();
        }
    }
}
