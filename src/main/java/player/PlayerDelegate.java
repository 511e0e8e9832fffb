/*
 * Chooses a player implementation once at construction and forwards every BasePlayer call to it.
 * PlayerType EXO yields ExoVideoPlayer, and any other value, including null, yields
 * NativeVideoPlayer. Getters return 0 and other calls do nothing if delegate is null.
 */
package player;

import android.content.Context;
import android.view.Surface;

import com.vivo.google.android.exoplayer3.extend.VideoConstant;

import media.playback2.PlaybackControl;

public class PlayerDelegate extends BasePlayer {

    public BasePlayer delegate;

    /**
     * Only EXO needs the context. The native player is built without it.
     */
    public PlayerDelegate(Context context, VideoConstant.PlayerType playerType) {
        if (playerType == VideoConstant.PlayerType.EXO) {
            delegate = new ExoVideoPlayer(context);
        } else {
            delegate = new NativeVideoPlayer();
        }
    }

    @Override
    public long getCurrentPosition2() {
        return delegate != null ? delegate.getCurrentPosition2() : 0;
    }

    @Override
    public void setVolume(float volume) {
        if (delegate != null) {
            delegate.setVolume(volume);
        }
    }

    @Override
    public void seekTo(long time) {
        if (delegate != null) {
            delegate.seekTo(time);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (delegate != null) {
            delegate.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(String path) {
        if (delegate != null) {
            delegate.setDataSource(path);
        }
    }

    /**
     * The override hands the listener to the delegate, which is the object that fires callbacks.
     * This class's own listener field stays null.
     */
    @Override
    public void setListener(PlaybackControl listener) {
        if (delegate != null) {
            delegate.setListener(listener);
        }
    }

    @Override
    public long getDuration() {
        return delegate != null ? delegate.getDuration() : 0;
    }

    @Override
    public void pause() {
        if (delegate != null) {
            delegate.pause();
        }
    }

    @Override
    public void prepare() {
        if (delegate != null) {
            delegate.prepare();
        }
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }

    @Override
    public void start() {
        if (delegate != null) {
            delegate.start();
        }
    }
}
