package com.cyvanix.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A screen's title bar. A TJActivity or TJFragmentV4 whose layout holds one gets it in
 * onInitTitleBar.
 */
public class BaseTitleBar extends RelativeLayout {
    public BaseTitleBar(Context context) {
        super(context);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
