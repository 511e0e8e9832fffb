/*
 * Defines the contract shared by the player implementations. Subclasses store the path in
 * dataSource and report playback events to listener, and callers drive them through prepare,
 * start, pause, seekTo and release.
 */
package player;

import android.view.Surface;

import media.playback2.PlaybackControl;

public abstract class BasePlayer {

    public String dataSource;
    public Surface surface;
    public PlaybackControl listener;

    /**
     * Implementations return 0 instead of throwing when there is no player or the query fails.
     */
    public abstract long getCurrentPosition2();

    public abstract void setVolume(float volume);

    // Starts playback and jumps to the given position when it is positive.
    public abstract void seekTo(long time);

    public abstract void setSurface(Surface surface);

    public abstract void setDataSource(String path);

    /**
     * Stores the callback target that subclass event handlers check for null before every call.
     */
    public void setListener(PlaybackControl listener) {
        this.listener = listener;
    }

    public abstract long getDuration();

    public abstract void pause();

    public abstract void prepare();

    public abstract void release();

    public abstract void start();
}
