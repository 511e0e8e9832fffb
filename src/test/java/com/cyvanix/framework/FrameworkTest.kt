/*
 * Runs framework pieces under Robolectric and pins what they visibly do: the order of TJActivity's
 * setup hooks, SwitchDialog2's continue button and closing, when TJDataBaseHelper calls its create
 * and upgrade callbacks, the click throttle in Tools, and RxJavaUtil's hand-off from a worker
 * thread to the main thread. setUp initialises BaseApplication and calls
 * TJDataBaseHelper.destroy() before every test, so each database test opens the helper anew.
 */
package com.cyvanix.framework

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.dialog.SwitchDialog2
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.imp.DataBaseImp
import com.cyvanix.framework.listener.OnTJDialogListener
import com.cyvanix.framework.tjbase.TJActivity
import com.cyvanix.framework.ui.BaseTitleBar
import com.cyvanix.framework.utils.RxJavaUtil
import com.cyvanix.framework.utils.Tools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FrameworkTest {
    /**
     * Records each hook's name in calls as it runs, so a test can compare the sequence with a
     * fixed list.
     */
    class HookActivity : TJActivity() {
        val calls = ArrayList<String>()
        override fun onInitValues(bundle: Bundle?) { calls.add("values") }
        override fun onInitView() {
            calls.add("view")
            setContentView(FrameLayout(this).apply { addView(BaseTitleBar(context)) })
        }
        override fun onLoadData() { calls.add("data") }
        override fun onInitTitleBar(titleBar: BaseTitleBar) { calls.add("titleBar") }
    }

    @Before
    fun setUp() {
        BaseApplication.init(RuntimeEnvironment.getApplication())
        TJDataBaseHelper.destroy()
    }

    @Test
    fun activityCallsItsHooksInOrder() {
        // setup() drives the activity through create, start, resume and visible, so every hook has
        // run when get() returns; titleBar is expected last, after data.
        val activity = Robolectric.buildActivity(HookActivity::class.java).setup().get()
        assertEquals(listOf("values", "view", "data", "titleBar"), activity.calls)
    }

    @Test
    fun dialogButtonsReachTheListenerAndCloseUnlessTurnedOff() {
        val activity = Robolectric.buildActivity(HookActivity::class.java).setup().get()
        val clicks = ArrayList<String>()
        val dialog = SwitchDialog2(activity)
        dialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onBtContinueClick(view: View) { clicks.add("continue") }
        })
        dialog.setTexts(android.R.string.ok, android.R.string.ok)
        dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue)!!.performClick()
        assertEquals(listOf("continue"), clicks)
        assertFalse(dialog.isShowing)

        // With closing on click switched off, the click still reaches the listener, making clicks
        // two entries long, and the dialog stays open.
        dialog.setBtClickClose(false)
        dialog.show()
        dialog.findViewById<View>(R.id.fw_dialog_win_bt_continue)!!.performClick()
        assertEquals(listOf("continue", "continue"), clicks)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun databaseRunsOnCreateWhenNewAndOnUpgradeWhenOld() {
        val calls = ArrayList<String>()
        TJDataBaseHelper.setDataBaseImp(object : DataBaseImp {
            override fun onCreate(db: SQLiteDatabase) {
                calls.add("create")
                db.execSQL("create table tb_t (code text, num integer)")
            }
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                calls.add("upgrade $oldVersion->$newVersion")
            }
        })
        val context = RuntimeEnvironment.getApplication()
        // Reading database opens the new file; the test expects onCreate, which makes tb_t, to run
        // before the insert.
        TJDataBaseHelper.create(context).database.execSQL("insert into tb_t values ('a', 7)")
        val rows = TJDataBaseHelper.query("tb_t", null, "code=?", arrayOf("a"))!!
        assertEquals(7, rows.single().getInt("num"))
        assertEquals(listOf("create"), calls)

        TJDataBaseHelper.destroy()
        // Sets the stored version of the same file to 1 while the helper is closed, so reopening
        // finds it older than the helper's version, which the expected "upgrade 1->2" puts at 2.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(TJDataBaseHelper.DB_NAME), null).apply {
            version = 1
            close()
        }
        TJDataBaseHelper.create(context).database
        assertEquals(listOf("create", "upgrade 1->2"), calls)
    }

    @Test
    fun cantOnclikRefusesASecondClickWithinItsInterval() {
        val looper = shadowOf(Looper.getMainLooper())
        // idleFor moves Robolectric's simulated clock 2000 ms before the first call, which must be
        // allowed; the test only works if Tools measures time with that clock.
        looper.idleFor(Duration.ofMillis(2000))
        assertFalse(Tools.cantOnclik())
        assertTrue(Tools.cantOnclik())
        looper.idleFor(Duration.ofMillis(Tools.CLICK_INTERVAL + 1L))
        assertFalse(Tools.cantOnclik())
        looper.idleFor(Duration.ofMillis(Tools.CLICK_INTERVAL + 1L))
        // The argument replaces the interval: a call CLICK_INTERVAL + 1 ms after the last allowed
        // one is refused here, which holds only while CLICK_INTERVAL + 1 is under 1550.
        assertTrue(Tools.cantOnclik(1550))
    }

    @Test
    fun rxTaskWorksOffTheMainThreadAndReturnsOnIt() {
        val threads = ArrayList<Thread>()
        var result: String? = null
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<String>() {
            override fun onIOThreadBack(): String {
                threads.add(Thread.currentThread())
                return "done"
            }
            override fun onUIThread(t: String?) {
                threads.add(Thread.currentThread())
                result = t
            }
        })
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds, idling the main looper each pass, because the test runs on
        // that looper's thread and posted work such as onUIThread runs only when idled.
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("done", result)
        // threads[0] comes from onIOThreadBack and threads[1] from onUIThread, so only the second
        // may be the main thread.
        assertNotEquals(Looper.getMainLooper().thread, threads[0])
        assertEquals(Looper.getMainLooper().thread, threads[1])
    }
}
