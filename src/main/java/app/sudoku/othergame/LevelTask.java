/*
 * Bundles a level request info, a SudokuConfigResponse, a LevelActivity and a Callback, and
 * forwards all four, in constructor order, to LevelLoader.loadLevel when onIOThread runs. The
 * callback is stored only to be passed on; this class never invokes it itself.
 */
package app.sudoku.othergame;

import com.cyvanix.forum.sudoku.activity.index.LevelActivity;
import com.cyvanix.forum.sudoku.activity.index.LevelActivity.LevelLoader;
import com.cyvanix.forum.sudoku.msg.request.SudokuLevelRequest;
import com.cyvanix.forum.sudoku.msg.response.SudokuConfigResponse;
import com.cyvanix.framework.utils.IOTaskHelper;
import com.cyvanix.framework.utils.RxJavaUtil;

import java.io.IOException;

import functions.Callback;

public final class LevelTask implements RxJavaUtil.IOTask {
    public final SudokuLevelRequest.Info info;
    public final SudokuConfigResponse config;
    public final LevelActivity activity;
    public final Callback callback;

    public LevelTask(SudokuLevelRequest.Info info, SudokuConfigResponse config,
                     LevelActivity activity,
                     Callback callback) {
        this.info = info;
        this.config = config;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onIOThread() {
        LevelLoader.loadLevel(info, config, activity, callback);
    }

    @Override
    public Object onIOThreadBack() throws IOException {
        // Returns whatever IOTaskHelper yields for this task; any IOException it throws propagates
        // to the caller.
        return IOTaskHelper.onIOThreadBack(this);
    }
}
