/*
 * Measures time spent stopped or paused and reports it through EventReporter, using SessionStats
 * as the running total. attach obtains a Handler and then calls stop; until that happens, every
 * other method returns without doing anything. stop and pause mark a start time and schedule a
 * task that, every five minutes, adds the elapsed time to the total and starts a new interval.
 * start and resume cancel that task and add the final part of the interval, and start also sends
 * and resets the total. stop additionally sends its own event with no value.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.os.Handler;

import com.vivo.unionsdk.common.EventReporter;
import com.vivo.unionsdk.common.HandlerFactory;

import java.util.HashMap;

public class SessionTimer {
    /**
     * Starts true even before attach; stop sets it to false and start sets it back to true.
     */
    private boolean active = true;
    private Context context;
    private Handler handler;
    private boolean paused = false;
    /**
     * A value of 0 means no interval is being measured, so recordElapsedTime adds nothing.
     */
    private long pausedAt = 0;
    /**
     * A type of 0 selects event keys 024 and 025; any other value selects 108 and 109. The type is
     * also passed to EventReporter.
     */
    private int type;
    private Runnable timeoutTask;

    public SessionTimer(Context context, int type2) {
        this.context = context;
        this.type = type2;
        // Lets long stops be counted in steps. For example, with stop at time t, the task fires at
        // t+300000, adds 300000 and resets pausedAt to t+300000. A start at t+420000 then adds the
        // remaining 120000, and the reported total is 420000.
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                SessionTimer.this.recordElapsedTime();
                SessionTimer.this.pausedAt = System.currentTimeMillis();
                SessionTimer.this.scheduleTimeout();
            }
        };
    }

    private void scheduleTimeout() {
        Handler handler2 = this.handler;
        if (handler2 == null) {
            return;
        }
        // 300000 ms is five minutes.
        handler2.postDelayed(this.timeoutTask, 300000);
    }

    private void recordElapsedTime() {
        long elapsed = System.currentTimeMillis() - this.pausedAt;
        long j = this.pausedAt;
        // Both checks are needed: pausedAt 0 means no interval is open, and a non-positive
        // difference, as when the clock has moved back, is ignored.
        if (elapsed > 0 && j > 0) {
            SessionStats.getInstance(this.context).addPausedTime(elapsed);
        }
    }

    private void reportPendingStats() {
        // The total defaults to 0. It is reported only when positive, and is then reset and
        // committed so the same time is not reported again.
        long total = SessionStats.getInstance(this.context).getPausedTime(0);
        if (total > 0) {
            String id = SessionStats.getInstance(this.context).getSessionId();
            HashMap<String, String> eventData = new HashMap<>();
            if (this.type == 0) {
                eventData.put("startTime", String.valueOf(System.currentTimeMillis()));
                eventData.put("key", "025");
            } else {
                eventData.put("startTime", String.valueOf(System.currentTimeMillis()));
                eventData.put("key", "109");
            }
            eventData.put("value", String.valueOf(total));
            EventReporter.report(eventData, this.context, this.type, this.context.getPackageName(), id);
            SessionStats.getInstance(this.context).reset();
            SessionStats.getInstance(this.context).commit();
        }
    }

    private void cancelTimeout() {
        Handler handler2 = this.handler;
        if (handler2 == null) {
            return;
        }
        handler2.removeCallbacks(this.timeoutTask);
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * The cancel comes first so a pending task cannot add time afterwards. The open interval is
     * recorded before pausedAt is cleared, because clearing it first would lose that interval. The
     * total is sent last so it includes that interval.
     */
    public void start() {
        if (this.handler == null) {
            return;
        }
        cancelTimeout();
        this.active = true;
        recordElapsedTime();
        this.pausedAt = 0;
        this.paused = false;
        reportPendingStats();
    }

    /**
     * Acts only after pause; after stop, paused is still false, so only start ends that interval.
     */
    public void resume() {
        if (this.handler == null || !this.paused) {
            return;
        }
        this.paused = false;
        cancelTimeout();
        recordElapsedTime();
        this.pausedAt = 0;
    }

    /**
     * Ignored while already paused, so a repeated call cannot move pausedAt forward and lose time.
     */
    public void pause() {
        if (this.handler == null || this.paused) {
            return;
        }
        this.paused = true;
        this.pausedAt = System.currentTimeMillis();
        scheduleTimeout();
    }

    /**
     * Acts only on the first call. It calls stop at once, which opens an interval, schedules the
     * task and sends the stop event.
     */
    public void attach() {
        if (this.handler == null) {
            this.handler = HandlerFactory.getInstance(this.context).getHandler();
            stop();
        }
    }

    public void stop() {
        if (this.handler == null) {
            return;
        }
        this.active = false;
        // Flushes any earlier total before pausedAt is set to now, so the new interval starts from
        // zero.
        reportPendingStats();
        this.pausedAt = System.currentTimeMillis();
        HashMap<String, String> eventData = new HashMap<>();
        if (this.type == 0) {
            eventData.put("startTime", String.valueOf(System.currentTimeMillis()));
            eventData.put("key", "024");
        } else {
            eventData.put("startTime", String.valueOf(System.currentTimeMillis()));
            eventData.put("key", "108");
        }
        eventData.put("value", "--");
        // The session id is passed as null here, unlike in reportPendingStats.
        EventReporter.report(eventData, this.context, this.type, this.context.getPackageName(), null);
        scheduleTimeout();
    }
}
