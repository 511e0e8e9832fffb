/*
 * Holds the shared state of a splash ad: a full-screen FrameLayout, built in the constructor, that
 * subclasses fill with the ad view, the listener that receives load events, and a flag for
 * bid-driven loads. Subclasses implement onAdResponse, and notifyAdReady hands the container to
 * the callback and stamps readyTime, which later show reporting measures against.
 */
package ad.splash;

import android.app.Activity;
import android.widget.FrameLayout;

import ad.overlay.AdEvent;
import ad.entity.AdConfig2;
import ad.entity.AdError2;
import ad.listener.AdEventListener;

public abstract class SplashAdBase extends BaseAd {
    public FrameLayout container;
    public Activity activity;
    public AdEventListener eventListener;
    /**
     * Set by a subclass once a bid response is accepted, and passed along in its reports.
     */
    public boolean adLoaded;

    public SplashAdBase(Activity activity, AdConfig2 adInfo) {
        super(activity, adInfo);
        this.activity = activity;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.container = new FrameLayout(activity);
        this.container.setLayoutParams(params);
    }

    @Override
    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setAdCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Events are dropped silently when no listener has been set.
     */
    public void dispatchEvent(AdEvent event) {
        if (eventListener != null) {
            eventListener.onAdEvent(event);
        }
    }

    public abstract void onAdResponse(com.vivo.ad.model.b_2 response, long time);

    /**
     * Does nothing without a callback; a null container yields a failure error instead of the
     * ready call.
     */
    public void notifyAdReady() {
        if (callback != null) {
            if (container != null) {
                callback.onAdReady(container);
                readyTime = System.currentTimeMillis();
            } else {
                callback.onAdFailed(new AdError2(40218, "没有广告，建议过一会儿重试"));
            }
        }
    }

}
