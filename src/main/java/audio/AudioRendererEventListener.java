/*
 * Declares callbacks for audio decoder and renderer events, plus a dispatcher that posts each
 * event to a Handler so the listener runs on that handler's thread instead of the caller's. Each
 * dispatch method captures its arguments, wraps the listener call in an EventRunnable and posts
 * it. When no listener is given, the dispatcher keeps no handler and every dispatch call returns
 * without posting.
 */
package audio;

import android.os.Handler;

import com.vivo.google.android.exoplayer3.Format;

import ac.DecoderCounters;
import yb.Assertions;
import yb.EventRunnable;

public interface AudioRendererEventListener {
    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAudioDisabled(DecoderCounters decoderCounters);

    void onAudioEnabled(DecoderCounters decoderCounters);

    void onAudioInputFormatChanged(Format format);

    void onAudioSessionId(int audioSessionId);

    void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    /**
     * Pairs a listener with the Handler whose thread receives its callbacks. Both fields are fixed
     * at construction.
     */
    final class EventDispatcher {
        public final Handler handler;
        public final AudioRendererEventListener listener;

        public EventDispatcher(Handler handler, AudioRendererEventListener listener) {
            // A handler is needed only when there is a listener to call, so it is checked with
            // checkNotNull only in that case. Otherwise it stays null.
            this.handler = listener != null ? Assertions.checkNotNull(handler) : null;
            this.listener = listener;
        }

        public void dispatchAudioSessionId(final int audioSessionId) {
            // Each dispatch method tests the listener first because the handler is null whenever
            // the listener is.
            if (this.listener != null) {
                // The int argument is captured at dispatch time, so the listener sees that value
                // even though the call runs later on the handler thread.
                this.handler.post(new EventRunnable() {
                    @Override // yb.EventRunnable
                    public void execute() {
                        EventDispatcher.this.listener.onAudioSessionId(audioSessionId);
                    }
                });
            }
        }

        public void dispatchUnderrun(final int bufferSize, final long bufferSizeMs, final long elapsedSinceLastFeedMs) {
            if (this.listener != null) {
                this.handler.post(new EventRunnable() {
                    @Override // yb.EventRunnable
                    public void execute() {
                        EventDispatcher.this.listener.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
                    }
                });
            }
        }

        public void dispatchDecoderInitialized(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
            if (this.listener != null) {
                this.handler.post(new EventRunnable() {
                    @Override // yb.EventRunnable
                    public void execute() {
                        EventDispatcher.this.listener.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                    }
                });
            }
        }

        public void dispatchAudioDisabled(final DecoderCounters counters) {
            if (this.listener != null) {
                this.handler.post(new EventRunnable() {
                    @Override // yb.EventRunnable
                    public void execute() {
                        // The counters are updated on the handler thread just before the listener
                        // receives them. The enabled path passes the same kind of object without
                        // updating it.
                        counters.update();
                        EventDispatcher.this.listener.onAudioDisabled(counters);
                    }
                });
            }
        }

        /**
         * The counters object is passed by reference, so the listener sees its state when the
         * runnable runs, not when dispatch was called.
         */
        public void dispatchAudioEnabled(final DecoderCounters counters) {
            if (this.listener != null) {
                this.handler.post(new EventRunnable() {
                    @Override // yb.EventRunnable
                    public void execute() {
                        EventDispatcher.this.listener.onAudioEnabled(counters);
                    }
                });
            }
        }

        public void dispatchInputFormatChanged(final Format format) {
            if (this.listener != null) {
                this.handler.post(new EventRunnable() {
                    @Override // yb.EventRunnable
                    public void execute() {
                        EventDispatcher.this.listener.onAudioInputFormatChanged(format);
                    }
                });
            }
        }
    }
}
