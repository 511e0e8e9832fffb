// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl, on no registry): the listener of a layout; pulling down past
// the header calls onRefreshing, pulling up past the footer onLoadingMore, until refreshComplete ends it.
package me.dkzwm.widget.srl;

public class RefreshingListenerAdapter {
    public void onRefreshing() {
    }

    public void onLoadingMore() {
    }
}
