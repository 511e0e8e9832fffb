/*
 * Posted after a bitmap loads, it puts the bitmap into the target image view on the UI thread, or
 * does nothing when the listener holds no view.
 */
package ads.banner;

import android.graphics.Bitmap;

import task.AsyncTask;

public class SetImageTask extends AsyncTask {
    public final ImageLoadListener listener;
    public final Bitmap bitmap;

    public SetImageTask(ImageLoadListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void safeRun() {
        if (listener.imageView != null) {
            listener.imageView.setImageBitmap(bitmap);
        }
    }
}
