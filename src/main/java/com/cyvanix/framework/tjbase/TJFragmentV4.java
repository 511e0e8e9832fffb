/*
 * Fragment base that splits setup into hooks. Arguments reach onInitValue during onCreate. The
 * platform's view callback hands inflation to the two-argument onCreateView, then runs the view
 * hooks. onAttach keeps the host context and activity for the startActivity helpers, and onDestroy
 * clears the shared main-thread handler.
 */
package com.cyvanix.framework.tjbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvanix.framework.base.BaseActivity;
import com.cyvanix.framework.ui.BaseTitleBar;

/**
 * Base fragment. onInitValue gets the arguments when it is created; when its view is made
 * (onCreateView(inflater, container)) it calls onInitView, onLoadData and, when the view holds a
 * BaseTitleBar, onInitTitleBar. baseView is that view, null until then.
 */
public abstract class TJFragmentV4 extends Fragment {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected View baseView;
    protected Activity activity;
    protected Context context;

    /**
     * Subclasses inflate and return the root here; it becomes baseView and is what the platform
     * receives.
     */
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public void onInitValue(Bundle bundle) {
    }

    public void onInitView(View baseView) {
    }

    public void onLoadData() {
    }

    public void onInitTitleBar(BaseTitleBar titleBar) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was given no arguments, so onInitValue must
        // accept null.
        onInitValue(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = onCreateView(inflater, container);
        onInitView(baseView);
        onLoadData();
        // The search goes depth first, and only the first BaseTitleBar found is passed on.
        BaseTitleBar titleBar = TJActivity.findTitleBar(baseView);
        if (titleBar != null) {
            onInitTitleBar(titleBar);
        }
        return baseView;
    }

    @Override
    public void onDestroy() {
        // Drops pending posts and messages so none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void startActivity(Class<?> cls) {
        // Relies on the context set in onAttach, which is null before the fragment is attached.
        startActivity(new android.content.Intent(context, cls));
    }

    public void startActivity(Class<?> cls, String[] keys, Object... values) {
        startActivity(BaseActivity.toIntent(context, cls, keys, values));
    }
}
