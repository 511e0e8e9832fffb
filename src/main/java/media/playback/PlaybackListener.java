/*
 * Declares callbacks for playback state changes, buffering, completion and errors, plus progress
 * (position, duration) and size (width, height) reports.
 */
package media.playback;

/**
 * Callbacks for media playback events.
 */
public interface PlaybackListener {

    void onPrepared();

    void onCompletion();

    void onError();

    void onBuffering();

    void onStart();

    void onPause();

    void onStop();

    void onResume();

    void onReset();

    void onRelease();

    void onProgress(int position, int duration);

    void onSizeChanged(int width, int height);
}
