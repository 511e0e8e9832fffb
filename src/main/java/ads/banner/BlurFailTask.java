/*
 * Runs via post after a blur fails, rounding the unblurred scaled bitmap with 16 dp corners and
 * setting it as the whole banner's background.
 */
package ads.banner;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import overlay.DisplayUtils;

import task.AsyncTask;

public class BlurFailTask extends AsyncTask {
    public final BlurResultListener listener;

    public BlurFailTask(BlurResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        Bitmap background = listener.banner.roundBitmap(listener.bitmap,
                DisplayUtils.dp2px(listener.context, 16));
        listener.banner.setBackground(new BitmapDrawable(background));
    }
}
