/*
 * Posted after a successful blur, it rounds the blurred bitmap's corners by 16 dp through
 * roundBitmap and installs it as the banner background, replacing the white card set in initViews.
 */
package ads.banner;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import overlay.DisplayUtils;

import task.AsyncTask;

public class BlurSuccessTask extends AsyncTask {
    public final BlurResultListener listener;
    public final Bitmap bitmap;

    public BlurSuccessTask(BlurResultListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void safeRun() {
        Bitmap background = listener.banner.roundBitmap(bitmap,
                DisplayUtils.dp2px(listener.context, 16));
        listener.banner.setBackground(new BitmapDrawable(background));
    }
}
