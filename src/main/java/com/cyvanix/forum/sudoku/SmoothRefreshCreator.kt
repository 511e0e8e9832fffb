package com.cyvanix.forum.sudoku

import e.a.a.a.b_2

import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.extra.footer.ClassicFooter
import me.dkzwm.widget.srl.extra.header.ClassicHeader

class SmoothRefreshCreator:b_2 {


    /**
     * b supplies the footer and a the header, each built from the layout's context.
     */
    override fun b(smoothRefreshLayout: SmoothRefreshLayout): e.a.a.a.d.b_2<e.a.a.a.e.b_2> {
        return ClassicFooter(smoothRefreshLayout.context)
    }

    override fun a(smoothRefreshLayout: SmoothRefreshLayout): e.a.a.a.d.b_2<e.a.a.a.e.b_2> {
        return ClassicHeader(smoothRefreshLayout.context)
    }
}
