/*
 * Captures an id, a SudokuConfigResponse, a MoreUpdateActivity and a Callback, and onIOThread
 * hands them to SudokuConfigResponseCallback.dispatchProcess, the only work this task does itself.
 * The fields are public and final, so any code reading them after construction sees the same
 * values.
 */
package app.sudoku.othergame;

import com.cyvanix.forum.sudoku.activity.index.MoreUpdateActivity;
import com.cyvanix.forum.sudoku.activity.index.MoreUpdateActivity.SudokuConfigResponseCallback;
import com.cyvanix.forum.sudoku.msg.response.SudokuConfigResponse;
import com.cyvanix.framework.utils.IOTaskHelper;
import com.cyvanix.framework.utils.RxJavaUtil;

import java.io.IOException;

import functions.Callback;

public final class MoreUpdateTask implements RxJavaUtil.IOTask {
    public final Long id;
    public final SudokuConfigResponse config;
    public final MoreUpdateActivity activity;
    public final Callback callback;

    public MoreUpdateTask(Long id, SudokuConfigResponse config,
                          MoreUpdateActivity activity,
                          Callback callback) {
        this.id = id;
        this.config = config;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onIOThread() {
        SudokuConfigResponseCallback.dispatchProcess(id, config, activity, callback);
    }

    @Override
    public Object onIOThreadBack() throws IOException {
        // Passes this task to IOTaskHelper and returns its result; an IOException from it goes on
        // to the caller.
        return IOTaskHelper.onIOThreadBack(this);
    }
}
