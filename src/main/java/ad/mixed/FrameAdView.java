/*
 * Base for one ad format in a mixed bid: it builds a white FrameLayout to hold the ad and forwards
 * load events to a single AdEventListener. When the view is chosen, it hands the container to the
 * caller's listener and stamps the ready time.
 */
package ad.mixed;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import ad.core.AdConfig2;
import ad.core.AdError2;
import ad.event.AdEventListener;
import ad.overlay.AdEvent;
import com.vivo.ad.model.b_2;

public abstract class FrameAdView extends AdBase {
    public Activity hostActivity;
    public boolean ready = false;
    public FrameLayout container;
    public long loadTime;
    public AdEventListener callback;

    public FrameAdView(Activity activity, AdConfig2 config) {
        super(activity, config);
        this.hostActivity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void setCallback(AdEventListener callback) {
        this.callback = callback;
    }

    /**
     * Drops the event when no listener is set, which is the case after the loader clears it on the
     * winner.
     */
    public void dispatchResult(AdEvent adEvent) {
        if (callback != null) {
            callback.onEvent(adEvent);
        }
    }

    public abstract void loadAd(b_2 adModel, long timeout);

    public void notifyReady() {
        loadTime = System.currentTimeMillis();
        if (adCallback != null) {
            if (container != null) {
                adCallback.onAdReady(container);
            } else {
                // Without a container, the caller gets error 40218 instead of a ready signal.
                adCallback.onAdFailed(new AdError2(40218, "没有广告，建议过一会儿重试"));
            }

        }
    }
}
