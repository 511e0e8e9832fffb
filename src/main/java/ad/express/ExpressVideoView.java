/*
 * Hosts a native express ad view inside a carousel renderer and relays its video playback events.
 * The constructor stores the ids, adds the ad view on a white background, attaches mediaListener
 * and preloads video only when AdNetworkUtils reports network type 100. Start, pause, complete and
 * error events go to the inherited videoCallback when it is set, and start is also reported with
 * the stored ids and hasAdModel. destroy releases the wrapped ad view.
 */
package ad.express;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import com.vivo.mobilead.unified.UnifiedAdListener;

import ad.constants.AdConstants;
import ad.entity.AdError2;
import ad.expressad.CarouselRenderer;
import ad.overlay.AdNetworkUtils;
import ad.overlay.AdReporter;

public class ExpressVideoView extends CarouselRenderer {
    public NativeExpressADView expressView;
    public String posId;
    public String sourceId;
    public String reportId;
    public boolean hasAdModel;

    /**
     * Init, loading, ready, page open and close, and cached events are ignored.
     */
    public NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            if (videoCallback != null) {
                videoCallback.onVideoStart();
            }
            // The start event is reported even when no videoCallback is set.
            AdReporter.reportVideoEvent("4", String.valueOf(AdConstants.Source.GDT), posId, sourceId, reportId, 1,
                    hasAdModel);
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            if (videoCallback != null) {
                videoCallback.onVideoPause();
            }
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            if (videoCallback != null) {
                videoCallback.onVideoComplete();
            }
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            if (videoCallback != null) {
                // Without an error object the callback still gets an error, with code -1 and an
                // empty message.
                AdError2 error = new AdError2(-1, "");
                if (adError != null) {
                    error = new AdError2(adError.getErrorCode(), adError.getErrorMsg());
                }
                videoCallback.onVideoError(error);
            }
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {

        }
    };

    public ExpressVideoView(Context context, NativeExpressADView adView, String posId, String sourceId, String reportId, UnifiedAdListener adListener) {
        super(context, null, adListener);
        this.expressView = adView;
        this.posId = posId;
        this.sourceId = sourceId;
        this.reportId = reportId;
        // Set from whether a listener was passed, not from any model.
        this.hasAdModel = adListener != null;

        if (expressView != null) {
            setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            addView(expressView, layoutParams);
            expressView.setMediaListener(mediaListener);

            int networkType = AdNetworkUtils.getNetworkType(context);
            if (networkType == 100) {
                expressView.preloadVideo();
            }
        }
    }

    @Override
    public void destroy() {
        // Releases the wrapped ad view when there is one.
        if (expressView != null) {
            expressView.destroy();
        }
    }
}
