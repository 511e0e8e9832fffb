/*
 * Holds an IndexActivity, a user id and a UserConfigResponse in final fields set once by the
 * constructor, and onIOThread hands all three unchanged to IndexLoader.loadConfig.
 */
package app.sudoku.othergame;

import com.cyvanix.forum.sudoku.activity.index.IndexActivity;
import com.cyvanix.forum.sudoku.activity.index.IndexActivity.IndexLoader;
import com.cyvanix.forum.sudoku.msg.response.UserConfigResponse;
import com.cyvanix.framework.utils.IOTaskHelper;
import com.cyvanix.framework.utils.RxJavaUtil;

import java.io.IOException;

public final class IndexTask implements RxJavaUtil.IOTask {
    public final IndexActivity activity;
    public final Long userId;
    public final UserConfigResponse config;

    public IndexTask(IndexActivity activity, Long userId, UserConfigResponse config) {
        this.activity = activity;
        this.userId = userId;
        this.config = config;
    }

    @Override
    public final void onIOThread() {
        IndexLoader.loadConfig(activity, userId, config);
    }

    @Override
    public Object onIOThreadBack() throws IOException {
        // Passes this task itself to IOTaskHelper and returns whatever that helper produces; an
        // IOException from it is not caught here.
        return IOTaskHelper.onIOThreadBack(this);
    }
}
