package com.cyvanix.forum.sudoku.activity

import me.dkzwm.widget.srl.SmoothRefreshLayout
import creator.ViewCreator
import refreshview.RefreshView
import footer.DefaultRefreshView
import header.SmoothRefreshView
import viewdata.ViewData

/**
 * Gives the same header and footer views as DefaultRefreshViewCreator; the privacy-accept path
 * installs this one.
 */
class SmoothRefreshViewCreator : ViewCreator {
    public override fun createHeaderView(parent: SmoothRefreshLayout): RefreshView<ViewData> {
        return SmoothRefreshView(parent.context)
    }

    public override fun createFooterView(parent: SmoothRefreshLayout): RefreshView<ViewData> {
        return DefaultRefreshView(parent.context)
    }
}
