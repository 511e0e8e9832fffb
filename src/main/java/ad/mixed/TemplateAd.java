/*
 * Template ad view for the mixed loader. loadAd renders the returned ad directly, the report
 * methods turn success or failure into a template-typed AdEvent, and notifyReady wraps the
 * rendered container for the callback, failing with 40218 when nothing was rendered.
 */
package ad.mixed;

import android.app.Activity;
import android.widget.RelativeLayout;

import ad.annotation.NotNull;
import ad.constant.AdConstants;
import ad.data.AdError2;
import ad.loader.AdConfig2;
import ad.loader.LoadError;
import ad.overlay.AdEvent;

import com.vivo.ad.model.b_2;

public class TemplateAd extends FrameAdView {

    public TemplateAd(Activity activity, AdConfig2 config) {
        super(activity, config);
    }

    @Override
    public void reportFailure(@NotNull AdError2 error) {
        // Failure events take their ids from the error and carry no price; success events take
        // them from adItem and add the price.
        reportEvent(
                new AdEvent()
                        .setAdType(AdConstants.AdSdkConfig.TEMPLATE)
                        .setSuccess(false)
                        .setRequestId(error.getRequestId())
                        .setAdId(error.getAdId())
                        .setMaterialId(error.getMaterialId())
                        .setErrorCode(error.getErrorCode())
                        .setErrorMessage(error.getErrorMessage())
        );
    }

    @Override
    public void reportSuccess() {
        reportEvent(
                new AdEvent()
                        .setAdType(AdConstants.AdSdkConfig.TEMPLATE)
                        .setSuccess(true)
                        .setRequestId(adItem.getRequestId())
                        .setAdId(adItem.getAdId())
                        .setMaterialId(adItem.getMaterialId())
                        .setPrice(adItem.getPrice())
        );
    }

    @Override
    public void loadAd(@NotNull b_2 ad, long responseTime) {
        renderAd(ad, responseTime);
    }

    @Override
    public void notifyReady() {
        // With no callback, the result is dropped silently.
        if (callback != null) {
            if (container != null) {
                // Wraps container in a new layout. addView throws IllegalStateException if
                // container already has a parent, so this must not run twice for the same attached
                // container.
                RelativeLayout view = new RelativeLayout(context);
                view.addView(container);
                callback.onAdReady(view);
            } else {
                callback.onAdFailed(
                        new LoadError(40218,
                                "\u6ca1\u6709\u5e7f\u544a\uff0c\u5efa\u8bae\u8fc7\u4e00\u4f1a\u513f\u91cd\u8bd5")
                );
            }
        }
    }

}
