/*
 * Receives the blur outcome and posts a task to the banner view so the background change runs on
 * its UI thread: the blurred bitmap on success, or the kept scaled source on failure.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Bitmap;

import ad.overlay.BlurUtil;

public class BlurResultListener implements BlurUtil.BlurCallback {
    public final BannerAdView banner;
    public final Context context;
    public final Bitmap bitmap;

    public BlurResultListener(BannerAdView banner, Context context, Bitmap bitmap) {
        this.banner = banner;
        this.context = context;
        this.bitmap = bitmap;
    }

    @Override
    public void onBlurred(Bitmap bitmap) {
        banner.post(new BlurSuccessTask(this, bitmap));
    }

    @Override
    public void onBlurFailed() {
        banner.post(new BlurFailTask(this));
    }
}
