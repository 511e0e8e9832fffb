/*
 * Adapts android.media.MediaPlayer to BasePlayer. The constructor creates one MediaPlayer and
 * wires prepared, info, error and completion listeners that forward to PlaybackControl. The path
 * is applied only in prepare, and once release nulls the MediaPlayer, every later call is a no-op
 * apart from the listener callbacks.
 */
package player;

import android.media.MediaPlayer;
import android.view.Surface;

public class NativeVideoPlayer extends BasePlayer {

    public MediaPlayer mediaPlayer;
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (listener != null) {
                listener.onPrepared();
            }
        }
    };

    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                // The video size is reported when rendering starts, read from the MediaPlayer at
                // that moment.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (listener != null) {
                        listener.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (listener != null) {
                        listener.reset();
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // 缓冲结束
                    if (listener != null) {
                        listener.stop();
                    }
                    break;
                // Passes the raw what and extra values to setProgress.
                case 703: // network bandwidth info
                    if (listener != null) {
                        listener.setProgress(what, extra);
                    }
                    break;
            }
            // Returning false leaves the info event unconsumed.
            return false;
        }
    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The raw codes are forwarded. Because onError returns false, MediaPlayer then invokes
            // the completion listener, so onCompletion follows every error.
            if (listener != null) {
                listener.setProgress(what, extra);
            }
            return false;
        }
    };

    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null) {
                listener.onCompletion();
            }
        }
    };

    /**
     * No Context is needed. A single MediaPlayer is created here and never recreated.
     */
    public NativeVideoPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    @Override
    public long getCurrentPosition2() {
        if (mediaPlayer != null) {
            try {
                // The int position is widened to long, and 0 is returned after release or on an
                // exception.
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null) {
            // Playback starts before the seek. The int cast truncates times beyond the int range.
            mediaPlayer.start();
            if (time > 0) {
                mediaPlayer.seekTo((int) time);
            }
        }
        // onStart is reported even when the MediaPlayer has been released.
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(String path) {
        this.dataSource = path;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getDuration();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (listener != null) {
            // onPause is reported even when there is no MediaPlayer.
            listener.onPause();
        }
    }

    @Override
    public void prepare() {
        try {
            if (mediaPlayer != null) {
                // The path is only applied here. A second prepare() on the same MediaPlayer throws
                // in setDataSource, and the error is reported below.
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            if (listener != null) {
                // A failure to prepare is reported as MEDIA_ERROR_UNKNOWN, followed by
                // onCompletion, the same sequence the error listener path produces.
                listener.setProgress(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                listener.onCompletion();
            }
        }
    }

    @Override
    public void release() {
        try {
            if (mediaPlayer != null) {
                try {
                    // stop throws IllegalStateException in some states, for example before
                    // preparation. The exception is ignored so that release still runs.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (listener != null) {
                // The listener is told even when the MediaPlayer was already released.
                listener.release();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (listener != null) {
            // Unlike ExoVideoPlayer, the listener hears onStart immediately rather than on the
            // first rendered frame.
            listener.onStart();
        }
    }
}
