/*
 * Implements ViewCreator so a SmoothRefreshLayout can get fresh indicator views: a classic header
 * and a classic footer, each built on the given layout's context.
 */
package com.cyvanix.forum.sudoku.activity

import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.ViewCreator
import me.dkzwm.widget.srl.RefreshView
import me.dkzwm.widget.srl.extra.footer.ClassicFooter as DefaultRefreshView
import me.dkzwm.widget.srl.extra.header.ClassicHeader as SmoothRefreshView
import me.dkzwm.widget.srl.ViewData

class SmoothRefreshViewCreator : ViewCreator {
    public override fun createHeaderView(parent: SmoothRefreshLayout): RefreshView<ViewData> {
        // The alias SmoothRefreshView resolves to ClassicHeader, so this returns a new
        // ClassicHeader.
        return SmoothRefreshView(parent.context)
    }

    public override fun createFooterView(parent: SmoothRefreshLayout): RefreshView<ViewData> {
        // Despite the name, DefaultRefreshView here is ClassicFooter, imported under an alias.
        return DefaultRefreshView(parent.context)
    }
}
