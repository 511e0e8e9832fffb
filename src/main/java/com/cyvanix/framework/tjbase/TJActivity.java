package com.cyvanix.framework.tjbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.cyvanix.framework.R;
import com.cyvanix.framework.base.BaseActivity;
import com.cyvanix.framework.database.TJDataBaseHelper;
import com.cyvanix.framework.ui.BaseTitleBar;
import com.cyvanix.framework.utils.Tools;

/**
 * Base screen. onCreate calls the hooks in this order: onInitValues (with the saved state),
 * onInitView (sets the content), onLoadData, then onInitTitleBar when the content holds a
 * BaseTitleBar. On destroy the database is closed unless isAutoDestroyDB was turned off.
 */
public abstract class TJActivity extends BaseActivity {
    /** Time (ms) within which a second back press exits, see isOnclickTwoExit. */
    public static final int TWO_EXIT_INTERVAL = 2000;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean isAutoDestroyDB = true;
    protected boolean isDestroy = false;
    private boolean isTwoExit = false;
    private long lastBackTime;

    public abstract void onInitValues(Bundle bundle);

    public abstract void onInitView();

    public abstract void onLoadData();

    public abstract void onInitTitleBar(BaseTitleBar titleBar);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitValues(savedInstanceState);
        onInitView();
        onLoadData();
        BaseTitleBar titleBar = findTitleBar(getWindow().getDecorView());
        if (titleBar != null) {
            onInitTitleBar(titleBar);
        }
    }

    static BaseTitleBar findTitleBar(View view) {
        if (view instanceof BaseTitleBar) {
            return (BaseTitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseTitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    /** From now on back exits only when pressed twice within TWO_EXIT_INTERVAL; the first press shows a hint. */
    public void isOnclickTwoExit() {
        isTwoExit = true;
    }

    @Override
    public void onBackPressed() {
        if (isTwoExit) {
            long now = SystemClock.elapsedRealtime();
            if (lastBackTime == 0 || now - lastBackTime > TWO_EXIT_INTERVAL) {
                lastBackTime = now;
                Tools.showToast(getString(R.string.fw_click_two_exit));
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (isAutoDestroyDB) {
            TJDataBaseHelper.destroy();
        }
    }
}
