/*
 * Sends ImageLoader results to one target image view: a static bitmap and GIF data are each
 * wrapped in a task posted to the banner, so the view is touched only on its UI thread.
 */
package ads.banner;

import android.graphics.Bitmap;

import com.vivo.ad.view.AdGifImageView;

import java.io.File;

import callback.ImageLoadCallback;

public class ImageLoadListener extends ImageLoadCallback {
    public final BannerAdView banner;
    public final AdGifImageView imageView;

    public ImageLoadListener(BannerAdView banner, AdGifImageView imageView) {
        this.banner = banner;
        this.imageView = imageView;

    }


    @Override
    public void onBitmapLoaded(String s, Bitmap bitmap) {
        banner.post(new SetImageTask(this, bitmap));
    }

    @Override
    public void onGifLoaded(String url, byte[] bytes, File file) {
        banner.post(new SetGifTask(this, bytes, file));
    }
}
