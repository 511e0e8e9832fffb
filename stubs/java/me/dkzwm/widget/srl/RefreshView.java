// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl, on no registry): a header or footer of the layout.
package me.dkzwm.widget.srl;

import android.view.View;

public interface RefreshView<T> {
    View getView();

    /** The pull or the refresh it started changed state. */
    void onStateChanged(T data);
}
