package com.cyvanix.forum.sudoku.utils

import android.app.Activity
import com.selvinor.easy.union.UnionEasy

object PayUtil {

    /**
     * Buys [productId] through the channel's union SDK. [onPaid] runs only for a paid order, so a
     * cancelled or unpaid one changes nothing. Returns whether the channel took the order.
     */
    @JvmStatic
    fun pay(activity: Activity, productId: String, onPaid: () -> Unit): Boolean {
        return UnionEasy.pay(activity, productId) { paid ->
            if (paid) {
                onPaid()
            }
        }
    }
}
