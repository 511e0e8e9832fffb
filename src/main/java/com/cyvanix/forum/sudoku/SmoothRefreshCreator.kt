/*
 * Supplies the default pull-to-refresh views. TJApplication registers an instance with
 * SmoothRefreshLayout.setDefaultCreator, and each layout then gets a ClassicHeader and
 * ClassicFooter built from its own context.
 */
package com.cyvanix.forum.sudoku

import me.dkzwm.widget.srl.RefreshView
import me.dkzwm.widget.srl.ViewCreator
import me.dkzwm.widget.srl.ViewData

import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.extra.footer.ClassicFooter
import me.dkzwm.widget.srl.extra.header.ClassicHeader

class SmoothRefreshCreator:ViewCreator {


    /**
     * createFooterView supplies the footer and createHeaderView the header, each built from the layout's context.
     */
    override fun createFooterView(smoothRefreshLayout: SmoothRefreshLayout): RefreshView<ViewData> {
        return ClassicFooter(smoothRefreshLayout.context)
    }

    override fun createHeaderView(smoothRefreshLayout: SmoothRefreshLayout): RefreshView<ViewData> {
        return ClassicHeader(smoothRefreshLayout.context)
    }
}
