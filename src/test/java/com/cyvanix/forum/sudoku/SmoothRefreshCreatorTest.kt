package com.cyvanix.forum.sudoku

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.dkzwm.widget.srl.RefreshingListenerAdapter
import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.extra.footer.ClassicFooter
import me.dkzwm.widget.srl.extra.header.ClassicHeader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Pull to refresh and load more in the lists, set up as TJApplication and the list screens do. */
@RunWith(RobolectricTestRunner::class)
class SmoothRefreshCreatorTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val layout = SmoothRefreshLayout(activity, null)
    private val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
    private var refreshes = 0
    private var loads = 0

    private fun show() {
        SmoothRefreshLayout.setDefaultCreator(SmoothRefreshCreator())
        layout.addView(list)
        activity.setContentView(layout)
        layout.setFooterView(ClassicFooter(activity))
        layout.setOnRefreshListener(object : RefreshingListenerAdapter() {
            override fun onRefreshing() {
                refreshes++
            }

            override fun onLoadingMore() {
                loads++
            }
        })
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun drag(fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to fromY + (toY - fromY) / 10,
                MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        idle()
    }

    private fun header() = (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<ClassicHeader>().single()

    @Test
    fun pullDownRefreshesOnceUntilRefreshComplete() {
        show()
        drag(100f, 500f)
        assertEquals(1, refreshes)
        assertEquals(activity.getString(me.dkzwm.widget.srl.ext.classic.R.string.sr_refreshing), header().text)
        drag(100f, 500f)
        assertEquals(1, refreshes)

        layout.refreshComplete(true)
        idle()
        assertEquals(0f, list.translationY)
        drag(100f, 500f)
        assertEquals(2, refreshes)
        assertEquals(0, loads)
    }

    @Test
    fun withRefreshDisabledOnlyPullingUpLoadsMore() {
        show()
        layout.setDisableRefresh(true)
        drag(100f, 500f)
        assertEquals(0, refreshes)
        drag(500f, 100f)
        assertEquals(1, loads)
        layout.refreshComplete(false)
        idle()
        drag(500f, 100f)
        assertEquals(2, loads)
    }
}
