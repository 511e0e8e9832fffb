/*
 * Captures the arguments of one LevelLoopLoader.runLoop call (the activity, a start time, a
 * config, an interval and a LoopUtil key) in final fields, then makes that call from onIOThread.
 * onIOThreadBack passes this same task to IOTaskHelper, so both callbacks work from the one
 * captured state.
 */
package app.sudoku.othergame;

import com.cyvanix.forum.sudoku.activity.index.LevelActivity;
import com.cyvanix.forum.sudoku.activity.index.LevelActivity.LevelLoopLoader;
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse;
import com.cyvanix.forum.sudoku.utils.LoopUtil;
import com.cyvanix.framework.utils.IOTaskHelper;
import com.cyvanix.framework.utils.RxJavaUtil;

import java.io.IOException;

public final class LevelLoopTask implements RxJavaUtil.IOTask {
    public final LevelActivity activity;
    /**
     * Start time and interval are primitive longs, so runLoop always receives a value for them and
     * never a null.
     */
    public final long startTime;
    public final UserConfigResponse config;
    public final long interval;
    public final LoopUtil.Key key;

    public LevelLoopTask(LevelActivity activity, long startTime, UserConfigResponse config,
                         long interval, LoopUtil.Key key) {
        this.activity = activity;
        this.startTime = startTime;
        this.config = config;
        this.interval = interval;
        this.key = key;
    }

    @Override
    public final void onIOThread() {
        LevelLoopLoader.runLoop(activity, startTime, config, interval, key);
    }

    @Override
    public Object onIOThreadBack() throws IOException {
        return IOTaskHelper.onIOThreadBack(this);
    }
}
