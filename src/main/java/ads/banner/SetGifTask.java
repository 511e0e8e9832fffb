/*
 * Posted after GIF data loads; if a target view exists, it sets a white overlay colour for the
 * rounded GIF before handing over the raw bytes and file.
 */
package ads.banner;

import android.graphics.Color;

import java.io.File;

import task.AsyncTask;

public class SetGifTask extends AsyncTask {

    public final ImageLoadListener listener;
    public final byte[] bytes;
    public final File file;

    public SetGifTask(ImageLoadListener listener, byte[] bytes, File file) {
        this.listener = listener;
        this.bytes = bytes;
        this.file = file;
    }

    @Override
    public void safeRun() {
        if (listener.imageView != null) {
            listener.imageView.setGifRoundWithOverlayColor(Color.parseColor("#FFFFFF"));
            listener.imageView.setGifData(bytes, file);

        }
    }

}
