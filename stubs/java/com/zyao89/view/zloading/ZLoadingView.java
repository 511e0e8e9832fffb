// Stand-in for ZLoading (com.zyao89.view.zloading, on no registry): the loading animation of a layout, here the
// platform's spinning progress circle.
package com.zyao89.view.zloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ZLoadingView extends ProgressBar {
    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
