/*
 * Adapts the bundled exoplayer3 engine to BasePlayer. initPlayer builds the renderers, track
 * selector and player, then counts the video and audio renderers. prepareSource turns dataSource
 * into a media source, cached or direct depending on PrefStore, and prepare hands that source to
 * the player. Engine callbacks are translated into PlaybackControl calls, and volume and surface
 * changes go out as per-renderer messages sized by the stored counts. seekPosition carries the
 * position across pause and errors. release drops the player and source, so the next prepare
 * rebuilds both.
 */
package player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.vivo.google.android.exoplayer3.ExoPlaybackException;
import com.vivo.google.android.exoplayer3.Format;
import com.vivo.google.android.exoplayer3.c_2;
import com.vivo.google.android.exoplayer3.metadata.Metadata;

import java.util.List;

import ad.overlay.ConfigHolder;
import prefs.PrefStore;
import task.AsyncTask;
import task.TaskExecutor;

/**
 * initPlayer runs in the constructor and again in prepare() after release(), so each such prepare
 * builds a new player, renderer array and track selector.
 */
public class ExoVideoPlayer extends BasePlayer {

    public Context context;
    public hc.b_2 bandwidthMeter;
    public gc.e_2 trackSelector;
    public com.vivo.google.android.exoplayer3.a_2 exoPlayer;
    /**
     * Set by pause and onPlayerError and zeroed by release. start seeks here whenever it is
     * positive and never clears it.
     */
    public long seekPosition;
    /**
     * A non-null value makes prepareSource return false, so prepare submits a source only once per
     * build, until release nulls it.
     */
    public ec.b_2 mediaSource;
    public c_2[] renderers;

    /**
     * These counts size the message arrays in setVolume and updateSurface, so each slot is filled
     * by exactly one renderer of the matching type.
     */
    public int videoRendererCount = 0;
    public int audioRendererCount = 0;

    public ExoVideoPlayer(Context context) {
        this.context = context;
        initPlayer();
    }

    /**
     * Only the state callback c and onPlayerError do anything here. In c, any state other than 2,
     * 3 or 4 (for example 1) produces no listener call.
     */
    public com.vivo.google.android.exoplayer3.a_2.a_3 playerListener = new com.vivo.google.android.exoplayer3.a_2.a_3() {
        @Override
        public void e(com.vivo.google.android.exoplayer3.e_2 timeline,
                      Object manifest) {
        }

        @Override
        public void b(ec.c_2 trackGroups,
                      gc.d_2 trackSelections) {
        }

        @Override
        public void a(boolean isLoading) {
        }

        @Override
        public void c(boolean playWhenReady,
                        int playbackState) {
            switch (playbackState) {
                case 2: // buffering
                    if (listener != null) {
                        listener.reset();
                    }
                    break;
                case 4: // ended
                    if (listener != null) {
                        listener.onCompletion();
                    }
                    break;
                case 3: // ready
                    if (listener != null) {
                        listener.stop();
                    }
                    break;
            }
        }

        @Override
        public void onPlaybackParametersChanged(yb.d_2 playbackParameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Saving the position lets a later start seek back to where the error happened. A
            // failure while reading the position is ignored so that the listener is still told.
            try {
                if (exoPlayer != null) {
                    seekPosition = exoPlayer.getCurrentPosition();
                }
            } catch (Exception e) {
            }

            if (listener != null) {
                listener.setProgress(0, 99);
            }
        }

        @Override
        public void d() {
        }
    };

    /**
     * Three callbacks act: a size change reports width and height, the first rendered frame calls
     * listener.start, and enabling video calls onPrepared.
     */
    public kc.a_2 videoListener = new kc.a_2() {
        @Override
        public void a(String decoderName,
                      long initializedTimestampMs,
                      long initializationDurationMs) {
        }

        @Override
        public void onVideoInputFormatChanged(Format format) {
        }

        @Override
        public void b(int droppedFrameCount,
                      long elapsedMs) {
        }

        @Override
        public void c(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (listener != null) {
                listener.setVideoSize(width, height);
            }
        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {
            if (listener != null) {
                listener.start();
            }
        }

        @Override
        public void onVideoEnabled(ac.a_2 counters) {
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public void onVideoDisabled(ac.a_2 counters) {
        }
    };

    /**
     * These listeners are passed to the renderer builder in initPlayer, and their callbacks, like
     * those of textListener and metadataListener below, do nothing.
     */
    public zb.a_2 audioListener = new zb.a_2() {
        @Override
        public void onAudioEnabled(ac.a_2 counters) {
        }

        @Override
        public void a(int audioSessionId) {
        }

        @Override
        public void b(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }

        @Override
        public void onAudioInputFormatChanged(Format format) {
        }

        @Override
        public void c(
                int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        }

        @Override
        public void onAudioDisabled(ac.a_2 counters) {
        }
    };

    public fc.b_2.a_2 textListener = new fc.b_2.a_2() {
        @Override
        public void onCues(List<fc.a_2> cues) {
        }
    };

    public dc.a_2.a_3 metadataListener = new dc.a_2.a_3() {
        @Override
        public void onMetadata(Metadata metadata) {
        }
    };

    @Override
    public long getCurrentPosition2() {
        try {
            // Returns 0 both when no player exists and when the query throws, so callers cannot
            // tell a failure from position 0.
            return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
        } catch (Exception e) {
            // 获取播放进度出错
            return 0;
        }
    }

    @Override
    public void setVolume(float volume) {
        try {
            // One message per audio renderer. With one audio renderer, the array has length 1 and
            // holds a single message carrying volume.
            com.vivo.google.android.exoplayer3.a_2.c_2[] volumeManager =
                    new com.vivo.google.android.exoplayer3.a_2.c_2[audioRendererCount];
            int audioIndex = 0;
            for (final c_2 renderer : renderers) {
                // track type 1 is audio, message 2 sets the volume
                if (renderer.d() == 1) {
                    volumeManager[audioIndex] =
                            new com.vivo.google.android.exoplayer3.a_2.c_2(renderer, 2, volume);
                    audioIndex++;
                }
            }
            // renderers outlives release, so the messages are still built when exoPlayer is null,
            // and then they are dropped.
            if (exoPlayer != null) {
                exoPlayer.m(volumeManager);
            }
        } catch (Exception e) {
            // 设置音量出错
        }
    }

    @Override
    public void seekTo(final long time) {
        try {
            // Issues the same i(true) call as start but seeks to the argument rather than
            // seekPosition. A time of 0 or less skips the seek.
            if (exoPlayer != null) {
                exoPlayer.i(true);
                if (time > 0) {
                    exoPlayer.seekTo(time);
                }
            }
        } catch (Exception e) {
            //播放器seek出错
        }
    }

    @Override
    public void setSurface(Surface surface) {
        updateSurface(surface);
    }

    @Override
    public void setDataSource(String path) {
        // Only stored here. It takes effect at the next prepareSource and is ignored while a
        // mediaSource already exists.
        this.dataSource = path;
    }

    @Override
    public long getDuration() {
        try {
            return exoPlayer != null ? exoPlayer.getDuration() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void pause() {
        // The position is captured before i(false), so the following start can seek back to it.
        try {
            if (exoPlayer != null) {
                seekPosition = exoPlayer.getCurrentPosition();
                exoPlayer.i(false);
            }
        } catch (Exception e) {
            //播放器pause出错
        }
    }

    @Override
    public synchronized void prepare() {
        try {
            if (exoPlayer == null) {
                initPlayer();
            }
            // The source is submitted only when prepareSource created a new one, that is, on the
            // first prepare after construction or release with a non-empty path.
            if (exoPlayer != null && prepareSource()) {
                exoPlayer.u(mediaSource);
            }
        } catch (Exception e) {
            // 播放器加载错误
        }
    }

    @Override
    public synchronized void release() {
        // The player is released before the source's f() call. renderers and the counts are kept
        // until the next initPlayer replaces them, and the listener is not notified.
        try {
            if (exoPlayer != null) {
                exoPlayer.release();
                exoPlayer = null;
            }
            if (mediaSource != null) {
                mediaSource.f();
                mediaSource = null;
            }
            seekPosition = 0;
            trackSelector = null;
        } catch (Exception e) {
            // 播放器释放出错
        }
    }

    @Override
    public void start() {
        // Resumes at the saved position. For example, pause at 12000 sets seekPosition to 12000,
        // so start seeks to 12000. After release it is 0, so start does no seek.
        try {
            if (exoPlayer != null) {
                exoPlayer.i(true);
                if (seekPosition > 0) {
                    exoPlayer.seekTo(seekPosition);
                }
            }
        } catch (Exception e) {
            //播放器start错误
        }
    }

    /**
     * Runs on TaskExecutor, so setSurface returns before the surface is applied. The lock keeps
     * the task from interleaving with prepare or release.
     */
    public final void updateSurface(final Surface surface) {
        TaskExecutor.execute(new AsyncTask() {
            @Override
            public void runTask() {
                synchronized (ExoVideoPlayer.this) {
                    com.vivo.google.android.exoplayer3.a_2.c_2[] surfaceManager =
                            new com.vivo.google.android.exoplayer3.a_2.c_2[videoRendererCount];
                    int videoIndex = 0;
                    for (final c_2 renderer : renderers) {
                        // track type 2 is video, message 1 sets the surface
                        if (renderer.d() == 2) {
                            surfaceManager[videoIndex] =
                                    new com.vivo.google.android.exoplayer3.a_2.c_2(renderer, 1, surface);
                            videoIndex++;
                        }
                    }
                    // Replacing an existing surface is done blocking.
                    if (ExoVideoPlayer.this.surface != null &&
                            ExoVideoPlayer.this.surface != surface) {
                        if (exoPlayer != null) {
                            exoPlayer.x(surfaceManager);
                        }
                    } else if (exoPlayer != null) {
                        exoPlayer.m(surfaceManager);
                    }
                    // The field is updated even when exoPlayer is null, so a later call compares
                    // against this surface.
                    ExoVideoPlayer.this.surface = surface;
                }
            }
        });
    }

    /**
     * Returns false without side effects when a source already exists or the path is null or
     * empty.
     */
    public final boolean prepareSource() {
        if (mediaSource != null) {
            return false;
        }
        if (TextUtils.isEmpty(dataSource)) {
            return false;
        }
        String userAgent = ConfigHolder.getInstance().getUserAgent();
        if (TextUtils.isEmpty(userAgent)) {
            // Used as the user agent when ConfigHolder supplies an empty one.
            userAgent = "example_sdk";
        }
        hc.a_2.a_3 factory;
        // When the PrefStore flag disables caching, the upstream factory is built directly,
        // skipping CacheDataSourceFactory.
        if (PrefStore.getInstance().isVideoCacheDisabled()) {
            factory = new hc.c_2(context, userAgent);
        } else {
            // 初始化缓存
            factory = new CacheDataSourceFactory(context, userAgent);
        }

        cc.a_2 extractorsFactory =
                new cc.a_2();
        mediaSource = new ec.a_2(Uri.parse(dataSource),
                factory,
                extractorsFactory,
                null,
                null);
        return true;
    }

    public final void initPlayer() {
        // Engine events are posted to the calling thread's looper, or to the main looper when the
        // calling thread has none.
        Looper eventLooper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler eventHandler = new Handler(eventLooper);
        bandwidthMeter = new hc.b_2();
        gc.a_2.a_3 trackSelectionFactory = new gc.a_2.a_3(bandwidthMeter);
        trackSelector = new gc.b_2(trackSelectionFactory);
        renderers = new yb.c_2(context)
                .g(eventHandler, videoListener, audioListener, textListener, metadataListener);
        exoPlayer = new com.vivo.google.android.exoplayer3.b_2(renderers, trackSelector, new yb.b_2());
        // The player starts with i(false), so nothing plays until start or seekTo calls i(true).
        exoPlayer.i(false);
        exoPlayer.p(playerListener);
        int videoRCount = 0;
        int audioRCount = 0;
        // Only types 2 and 1 are counted. Renderers of any other type are left out of both arrays.
        for (c_2 renderer : renderers) {
            int type = renderer.d();
            switch (type) {
                case 2: // video
                    videoRCount++;
                    break;
                case 1: // audio
                    audioRCount++;
                    break;
            }
        }
        videoRendererCount = videoRCount;
        audioRendererCount = audioRCount;
    }
}
