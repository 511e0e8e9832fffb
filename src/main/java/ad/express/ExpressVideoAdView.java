/*
 * Wraps a third-party express ad's view in a carousel renderer and forwards that ad's video events
 * to the renderer's video callback. The constructor stores the ids later sent with the play
 * report. It attaches the ad's own view only when both the ad and that view exist, and registers
 * videoListener for playback events. destroy releases the wrapped ad.
 */
package ad.express;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vivo.mobilead.unified.UnifiedAdListener;

import common.AdError2;
import constants.AdConstants;
import ad.expressad.CarouselRenderer;
import ad.overlay.AdReporter;

public class ExpressVideoAdView extends CarouselRenderer {
    public String posId, requestId, sourceTag;
    public boolean hasListener;
    public TTNativeExpressAd expressAd;

    public ExpressVideoAdView(Context context, TTNativeExpressAd expressAd,
                              String posId, String requestId, String sourceTag,
                              UnifiedAdListener adListener) {
        super(context, null, adListener);
        this.expressAd = expressAd;
        this.posId = posId;
        this.requestId = requestId;
        this.sourceTag = sourceTag;
        // Records only whether a listener was passed; the value is later sent with the play
        // report.
        this.hasListener = adListener != null;
        if (expressAd != null) {
            View express = expressAd.getExpressAdView();
            if (express != null) {
                expressAd.setCanInterruptVideoPlay(true);
                // videoListener is a field initializer, which Java runs right after super()
                // returns, so it is already set here even though it is declared further down.
                expressAd.setVideoAdListener(videoListener);
                setBackgroundColor(Color.WHITE);
                addView(express, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                ));
            }
        }
    }

    /**
     * Releases the wrapped express ad when one was given; with a null ad this does nothing.
     */
    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    public TTNativeExpressAd.ExpressVideoAdListener videoListener
            = new TTNativeExpressAd.ExpressVideoAdListener() {
        @Override
        public void onVideoLoad() {

        }

        // Only the first code goes into the AdError2, with an empty message; the second code is
        // not passed on.
        @Override
        public void onVideoError(int i, int i1) {
            if (videoCallback != null) {
                videoCallback.onVideoError(new AdError2(i, ""));
            }
        }

        // The callback is optional, but the play report below is sent on every start either way,
        // with the stored ids and whether a listener was supplied.
        @Override
        public void onVideoAdStartPlay() {
            if (videoCallback != null) {
                videoCallback.onVideoStart();
            }
            AdReporter.reportPlay(
                    "4",
                    String.valueOf(AdConstants.AdSdkConfig.sdkType),
                    posId, requestId, sourceTag,
                    1, hasListener
            );
        }

        @Override
        public void onVideoAdContinuePlay() {

        }

        @Override
        public void onProgressUpdate(long setPosition, long allLength) {

        }

        @Override
        public void onVideoAdPaused() {
            if (videoCallback != null) {
                videoCallback.onVideoPause();
            }
        }

        @Override
        public void onVideoAdComplete() {
            if (videoCallback != null) {
                videoCallback.onVideoComplete();
            }
        }

        @Override
        public void onClickRetry() {

        }
    };
}
