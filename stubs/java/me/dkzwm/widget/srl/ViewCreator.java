// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl, on no registry): what SmoothRefreshLayout.setDefaultCreator
// installs, making the header and footer of every layout that has none of its own.
package me.dkzwm.widget.srl;

public interface ViewCreator {
    RefreshView<ViewData> createHeaderView(SmoothRefreshLayout parent);

    RefreshView<ViewData> createFooterView(SmoothRefreshLayout parent);
}
