package media.source;

import com.vivo.google.android.exoplayer3.e_2;
import com.vivo.google.android.exoplayer3.r_2;

import core.Allocator;

/**
 * Defines and provides media to play.
 */
public interface MediaSource {

  /**
   * A listener for source events.
   */
  interface SourceInfoListener {

    /**
     * Called when source has been refreshed.
     *
     * @param timeline The source's timeline.
     * @param manifest The loaded manifest. May be null.
     */
    void onSourceInfoRefreshed(e_2 timeline, Object manifest);

  }

  /**
   * Prepares the source and sets the listener for source events.
   *
   * @param player           The player for which this source is being prepared.
   * @param isTopLevelSource Whether this source is the top-level source being played.
   * @param listener         The listener for source events.
   */
  void prepareSource(com.vivo.google.android.exoplayer3.a_2 player, boolean isTopLevelSource, SourceInfoListener listener);

  /**
   * UriMediaSource implements this as an empty method, so calling it on that source never throws.
   */
  void maybeThrowSourceError();

  /**
   * Creates a {@link r_2} for the period at the given index.
   *
   * @param index     The index of the period in the containing timeline.
   * @param allocator An {@link Allocator} from which to obtain media buffer allocations.
   * @param positionUs The position in microseconds.
   * @return A new media period.
   */
  r_2 createPeriod(int index, Allocator allocator, long positionUs);

  /**
   * Releases the period.
   *
   * @param mediaPeriod The period to release.
   */
  void releaseMediaPeriod(r_2 mediaPeriod);

  /**
   * Releases the source.
   */
  void releaseSource();

}
