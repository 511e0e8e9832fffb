/*
 * Stores a user id, a UserConfigResponse, a MoreConfigActivity and a Callback, and onIOThread
 * passes them to UserConfigResponseHandler.handleUserConfig. The id is a boxed Long that is never
 * unboxed here, so a null id reaches the handler unchanged instead of failing at construction.
 */
package app.sudoku.othergame;

import com.cyvanix.forum.sudoku.activity.index.MoreConfigActivity;
import com.cyvanix.forum.sudoku.activity.index.MoreConfigActivity.UserConfigResponseHandler;
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse;
import com.cyvanix.framework.utils.IOTaskHelper;
import com.cyvanix.framework.utils.RxJavaUtil;

import java.io.IOException;

import functions.Callback;

public final class MoreConfigTask implements RxJavaUtil.IOTask {
    public final Long userId;
    public final UserConfigResponse config;
    public final MoreConfigActivity activity;
    public final Callback callback;

    public MoreConfigTask(Long userId, UserConfigResponse config,
                          MoreConfigActivity activity,
                          Callback callback) {
        this.userId = userId;
        this.config = config;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onIOThread() {
        UserConfigResponseHandler.handleUserConfig(userId, config, activity, callback);
    }

    @Override
    public Object onIOThreadBack() throws IOException {
        // Delegates to IOTaskHelper with this task; its IOException is thrown on, not caught.
        return IOTaskHelper.onIOThreadBack(this);
    }
}
