/*
 * Base for a reward-video presenter that forwards ad events to one listener, stamps the time the
 * ad was shown, and joins two separate cache signals so the video-cached callback fires on
 * whichever of the two calls comes second.
 */
package app.ad.load;

import android.app.Activity;

import com.vivo.ad.model.b_2;
import config.AdConfig2;
import ad.overlay.AdEvent;
import listener.AdEventListener;

public abstract class RewardVideoAdBase extends AdPresenterBase {
    public AdEventListener listener;

    // onVideoCached fires once both notifyCachedIfReady and notifyCachedIfPending have been called.
    public volatile boolean videoReady = false;
    public volatile boolean videoPending = false;
    public boolean shown = false;
    public long lastShownTime;

    public abstract void onAdFetched(int code, b_2 model, long time);

    public RewardVideoAdBase(Activity activity, AdConfig2 adConfig) {
        super(activity, adConfig);

    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Events are dropped while no listener is set.
     */
    public void dispatchEvent(AdEvent event) {
        if (null != listener) {
            listener.onAdEvent(event);
        }
    }

    /**
     * The time is stamped before the show listener runs, so it is already set during that
     * callback.
     */
    public void markShown() {
        this.lastShownTime = System.currentTimeMillis();
        if (null != showListener)
            showListener.onShown();
    }

    /**
     * Both methods lock the same object, so one flag's check and the other's set cannot
     * interleave; the first call only sets a flag, and since neither flag is reset, repeating the
     * second call fires again.
     */
    public synchronized void notifyCachedIfReady() {
        if (videoReady) {
            if (videoCallback != null)
                videoCallback.onVideoCached();
        } else {
            videoPending = true;
        }
    }

    public synchronized void notifyCachedIfPending() {
        if (videoPending) {
            if(videoCallback != null)
                videoCallback.onVideoCached();
        } else {
            videoReady = true;
        }
    }
}
