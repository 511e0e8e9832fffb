package media.playback2;

/**
 * Playback state callbacks and commands. Nothing here checks the order of calls, or the units and
 * ranges of progress, duration or size.
 */
public interface PlaybackControl {

    /**
     * Set playback progress.
     * @param progress current progress
     * @param duration total duration
     */
    void setProgress(int progress, int duration);

    /**
     * Called when playback starts.
     */
    void onStart();

    /**
     * Called when playback pauses.
     */
    void onPause();

    /**
     * Called when playback completes.
     */
    void onCompletion();

    /**
     * Called when playback is ready.
     */
    void onPrepared();

    /**
     * Stop playback.
     */
    void stop();

    /**
     * Reset playback.
     */
    void reset();

    /**
     * Release resources.
     */
    void release();

    /**
     * Takes no error detail, so an implementation cannot tell one failure from another.
     */
    void onError();

    /**
     * Callback to inform size of video.
     * @param width Video width
     * @param height Video height
     */
    void setVideoSize(int width, int height);
}
