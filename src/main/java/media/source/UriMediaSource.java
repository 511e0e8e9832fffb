package media.source;

import android.net.Uri;
import android.os.Handler;

import com.vivo.google.android.exoplayer3.e_2;
import com.vivo.google.android.exoplayer3.n_2;
import com.vivo.google.android.exoplayer3.o_2;
import com.vivo.google.android.exoplayer3.r_2;
import com.vivo.google.android.exoplayer3.u_2;
import com.vivo.google.android.exoplayer3.v5_2;

import core.Allocator;
import core.Util;
import extractor.ExtractorsFactory;
import upstream.DataSource;

import java.io.IOException;

/**
 * A {@link MediaSource} that uses a {@link Uri} to obtain the media to play.
 */
public final class UriMediaSource implements MediaSource, MediaSource.SourceInfoListener {

  /**
   * Listener for errors that occur while loading media.
   */
  public interface LoadErrorListener {

    /**
     * Called when an error occurs loading media.
     *
     * @param error The load error.
     */
    void onLoadError(IOException error);

  }

  public static final int MIN_RETRY_COUNT = 3;
  /**
   * {@code -1} to not override the stream index.
   */
  public static final int UNSET_VALUE = -1;
  public static final int MAX_RETRY_COUNT = 6;

  public final Uri uri;
  public final DataSource.Factory dataSourceFactory;
  public final ExtractorsFactory extractorsFactory;
  public final Handler eventHandler;
  public final LoadErrorListener eventListener;
  public final String customCacheKey;
  public final int streamIndex;

  /**
   * Scratch object passed to each timeline query in onSourceInfoRefreshed; one instance is reused
   * across refreshes.
   */
  public final e_2.a_2 period;

  /**
   * Once true, refreshes whose timeline has an unknown duration are ignored.
   */
  public boolean durationKnown;
  public SourceInfoListener sourceInfoListener;
  public e_2 timeline;



  /**
   * @param uri        The {@link Uri} of the media stream.
   * @param dataSource The data source to read the media stream.
   */
  public UriMediaSource(Uri uri, DataSource.Factory dataSource, ExtractorsFactory extractorsFactory,
      Handler eventHandler, LoadErrorListener eventListener) {
    this(uri, dataSource, extractorsFactory, eventHandler, eventListener, null);
  }

  /**
   * @param uri            The {@link Uri} of the media stream.
   * @param dataSource     The data source to read the media stream.
   * @param eventHandler   A handler for events.
   * @param eventListener  A listener of events.
   * @param customCacheKey A custom key that uniquely identifies the original stream. May be null.
   */
  public UriMediaSource(Uri uri, DataSource.Factory dataSource,
      ExtractorsFactory extractorsFactory, Handler eventHandler,
      LoadErrorListener eventListener, String customCacheKey) {
    this(uri, dataSource, extractorsFactory, UNSET_VALUE, eventHandler, eventListener, customCacheKey);
  }

  /**
   * @param uri               The {@link Uri} of the media stream.
   * @param dataSource        The data source to read the media stream.
   * @param extractorsFactory Factory for creating extractors for the media stream.
   * @param streamIndex       A manifest-specific index for the stream represented by this MediaSource,
   *                          or {@link #UNSET_VALUE} to not override the index.
   * @param eventHandler      A handler for events.
   * @param eventListener     A listener of events.
   * @param customCacheKey    A custom key that uniquely identifies the original stream. May be null.
   */
  public UriMediaSource(Uri uri, DataSource.Factory dataSource,
    ExtractorsFactory extractorsFactory, int streamIndex, Handler eventHandler,
    LoadErrorListener eventListener, String customCacheKey) {
    this.uri = uri;
    this.dataSourceFactory = dataSource;
    this.extractorsFactory = extractorsFactory;
    this.streamIndex = streamIndex;
    this.eventHandler = eventHandler;
    this.eventListener = eventListener;
    this.customCacheKey = customCacheKey;

    period = new e_2.a_2();
  }

  @Override
  public void prepareSource(com.vivo.google.android.exoplayer3.a_2 player, boolean isTopLevelSource,
                            SourceInfoListener listener) {
    // Stored before the first report, because later refreshes through onSourceInfoRefreshed go to
    // this listener.
    sourceInfoListener = listener;

    // -9223372036854775807L marks an unknown duration.
    timeline = new u_2(-9223372036854775807L, false);

    // The listener gets a timeline at once, before any media has been read; the manifest is always
    // null.
    listener.onSourceInfoRefreshed(timeline, null);
  }

  @Override
  public void maybeThrowSourceError() {
  }

  /**
   * Must only be called between prepareSource and releaseSource, since it reports through
   * sourceInfoListener.
   */
  @Override
  public void onSourceInfoRefreshed(e_2 timeline, Object manifest) {
    boolean durationKnown =
        timeline.b(0, period).b()
            != -9223372036854775807L;
    // Skipped only when a known duration was already reported and this one is unknown, so the
    // reported duration never goes back to unknown.
    if (!this.durationKnown || durationKnown) {
      this.timeline = timeline;
      this.durationKnown = durationKnown;
      sourceInfoListener.onSourceInfoRefreshed(timeline, null);
    }
  }

  @Override
  public void releaseSource() {
    sourceInfoListener = null;
  }

  @Override
  public r_2 createPeriod(int index, Allocator allocator,
      long positionUs) {
    // This source has a single period, so any index other than 0 is rejected; positionUs is not
    // used.
    Util.checkArgument(index == 0);
    // Each period gets its own data source and extractors.
    return new n_2(uri, dataSourceFactory.createDataSource(),
        extractorsFactory.createExtractors(), streamIndex, eventHandler, eventListener,
        this, allocator, customCacheKey);
  }

  @Override
  public void releaseMediaPeriod(r_2 mediaPeriod) {
    // The period must be one returned by createPeriod, otherwise this cast throws
    // ClassCastException.
    n_2 extractorPeriod = (n_2) mediaPeriod;
    n_2.d_2 holder = extractorPeriod.j;
    v5_2 loader = extractorPeriod.i;
    o_2 releaseTask = new o_2(extractorPeriod, holder);
    // Cancel the running load, then release on the loader's executor and stop it.
    v5_2.b_2 currentTask = loader.b;
    if (currentTask != null) {
      currentTask.b(true);
    }
    // Submitted before shutdown: after shutdown an executor rejects new tasks but still runs ones
    // already queued.
    loader.a.execute(releaseTask);
    loader.a.shutdown();
    // A null token removes every pending callback and message on this handler.
    extractorPeriod.n.removeCallbacksAndMessages(null);
    extractorPeriod.G = true;
  }

}
