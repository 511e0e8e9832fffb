/*
 * Checks two UnionEasy paths on a plain activity: the exit dialog must answer its callback with
 * true before callExitAppDialog returns, and an unpaid PayUtil order must leave the caller's coins
 * untouched.
 */
package com.selvinor.easy.union

import android.app.Activity
import com.cyvanix.forum.sudoku.utils.PayUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnionEasyTest {
    private lateinit var activity: Activity

    @Before
    fun start() {
        UnionEasy.initApplication(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun theExitDialogReachesItsCallback() {
        var exit: Boolean? = null
        assertTrue(UnionEasy.callExitAppDialog(activity) { exit = it })
        assertEquals(true, exit)
    }

    @Test
    fun anUnpaidOrderLeavesTheCallersStateUnchanged() {
        var coins = 300
        // The block adds 50000 only if the order is paid, so coins staying at 300 shows it was
        // skipped.
        assertTrue(PayUtil.pay(activity, "coin5w") { coins += 50000 })
        assertEquals(300, coins)
    }
}
