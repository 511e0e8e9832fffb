/*
 * Shows a dialog for buying or earning an ad-free period, and counts down the time left. The
 * period is kept as two stored values: NOADS_TIME, the start in epoch milliseconds, and
 * NOADS_TIME_SCE, its length in seconds. isNoads and updateNoadsState both work out the remaining
 * seconds from these two values. show wires up the tag, purchase and rewarded-video clicks, and
 * starts a one-second timer that refreshes the view. selectDuration records the chosen tier in
 * durationIndex, which the purchase click reads, and dismiss cancels the timer, so dismiss must
 * only follow show.
 */
package com.cyvanix.forum.sudoku.dialog

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.dialog4.BaseDialog
import com.selvinor.adeasy.ADEasy
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.msg.request.CodeRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil as ConfigFlags
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.Tools
import java.util.Locale

class GameNoadsDialog(context: Context, private val adEasy: ADEasy.ADEasyInstance) : BaseDialog(context, R.layout.dialog_sudoku_game_noads) {
    companion object {
        // True while a purchased or rewarded ad-free period is still running.
        fun isNoads(): Boolean {
            val noadsTime: Long = AppConfigUtil.NOADS_TIME.get()
            val defaultDuration: Int? = AppConfigUtil.NOADS_TIME_SCE.get()
            // The !! throws a NullPointerException when no length has been stored.
            val duration = defaultDuration!!.toLong()
            val nowTime = System.currentTimeMillis()
            // Remaining seconds are the stored length minus the whole seconds since the start; for
            // example, a length of 600 started 100 s ago gives 500, so the result is true.
            val time = duration - (nowTime - noadsTime) / 1000
            val minute = time / 60
            val second = time % 60
            // A zero start means no period was ever set. A remaining value above the length means
            // the start lies in the future, as when the clock moves back, and that also counts as
            // expired.
            if (noadsTime != 0L && time >= 0 && time <= defaultDuration) {
                return true
            }
            return false
        }
    }

    /**
     * Runs banner hiding and timer-driven view updates on the main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var defaultDuration = 600
    /**
     * Selected tier: 0 for 10 minutes, 1 for one hour, 2 for 24 hours. Only selectDuration changes
     * it, and 0 matches the 10-minute tag that show selects at start.
     */
    private var durationIndex = 0
    /**
     * Created in show and cancelled in dismiss; because it is lateinit, calling dismiss before
     * show would throw.
     */
    private lateinit var timer: BaseTimerTask

    override fun onInitView(baseView: View) {}
    override fun show() {
        super.show()
        // Refreshes once right away, so the dialog opens in the correct state instead of waiting a
        // second for the first timer tick.
        updateNoadsState()
        findViewById<LinearLayoutCompat>(R.id.llCoin).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            UMengUtil.onEvent(context,"game_banner_noads")
            // The tier is copied at click time, so the success callback stores the length of the
            // tier that was bought, even if the user switches tags while the request runs.
            val index = durationIndex
            val code = when (index) {
                1 -> "sudoku_banner_noads_1h"
                2 -> "sudoku_banner_noads_24h"
                else -> "sudoku_banner_noads"
            }
            val request = CodeRequest(code, "service", "buy")
            // Stays disabled until either callback re-enables it, so a second purchase request
            // cannot start while one is pending.
            findViewById<LinearLayoutCompat>(R.id.llCoin).isEnabled = false
            UIGoHttp.go(request, NullResponse::class.java, {
                // The start time is stored before the length, and the view is refreshed only after
                // both are stored.
                AppConfigUtil.NOADS_TIME.set(System.currentTimeMillis())
                adEasy.hideBanner()
                // Lengths come from online config keys ending in the tier index, falling back to
                // 3600, 86400 or 600 seconds.
                when (index) {
                    1 -> {
                        AppConfigUtil.NOADS_TIME_SCE.set(ConfigFlags.getInt("game_banner_noads_time_$index", 3600))
                    }
                    2 -> {
                        AppConfigUtil.NOADS_TIME_SCE.set(ConfigFlags.getInt("game_banner_noads_time_$index", 86400))
                    }
                    0 -> {
                        AppConfigUtil.NOADS_TIME_SCE.set(ConfigFlags.getInt("game_banner_noads_time_$index",600))
                    }
                }
                updateNoadsState()
                findViewById<LinearLayoutCompat>(R.id.llCoin).isEnabled = true
            }, {
                findViewById<LinearLayoutCompat>(R.id.llCoin).isEnabled = true
            })
        }
        findViewById<LinearLayoutCompat>(R.id.llPlayVideo).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // A rewarded view resets only the start time; the length stays whatever NOADS_TIME_SCE
            // last held. The banner is hidden one second later on the main thread.
            adEasy.showVideo({ ad, rewarded ->
                if (rewarded) {
                    AppConfigUtil.NOADS_TIME.set(System.currentTimeMillis())
                    mainHandler.postDelayed({
                        adEasy.hideBanner()
                    }, 1000)
                }
            })
        }
        // Opens on the 10-minute tier, matching durationIndex 0; unlike selectDuration, this does
        // not set the tag text colors.
        findViewById<TextView>(R.id.tvTag10M).isSelected = true
        findViewById<TextView>(R.id.tvCoinNum).text =
            ConfigFlags.getString("sudoku_noads_coin_10m", "300")
        findViewById<TextView>(R.id.tvTag10M).setOnClickListener {
            selectDuration(600)
        }
        findViewById<TextView>(R.id.tvTag1H).setOnClickListener {
            selectDuration(3600)
        }
        findViewById<TextView>(R.id.tvTag24H).setOnClickListener {
            selectDuration(86400)
        }
        // Each tick posts to the main looper, so updateNoadsState touches views on the UI thread.
        // The first run comes after one second, then once every second.
        timer = object : BaseTimerTask() {
            override fun run() {
                mainHandler.post {
                    updateNoadsState()
                }
            }
        }
        timer.startTimer(1000L, 1000L)
    }

    /**
     * Takes the tier length in seconds; values other than 600, 3600 and 86400 change nothing.
     * Shows that tier's coin price from online config, highlights its tag in white and the others
     * in black, and offers the video option only for the 10-minute tier.
     */
    fun selectDuration(i: Int) {
        when (i) {
            600 -> {
                findViewById<TextView>(R.id.tvCoinNum).text =
                    ConfigFlags.getString("sudoku_noads_coin_10m", "300")
                findViewById<TextView>(R.id.tvTag10M).isSelected = true
                findViewById<TextView>(R.id.tvTag10M).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.tvTag1H).isSelected = false
                findViewById<TextView>(R.id.tvTag1H).setTextColor(Color.BLACK)
                findViewById<TextView>(R.id.tvTag24H).isSelected = false
                findViewById<TextView>(R.id.tvTag24H).setTextColor(Color.BLACK)
                findViewById<LinearLayoutCompat>(R.id.llPlayVideo).visibility = View.VISIBLE
                durationIndex = 0
            }
            3600 -> {
                findViewById<TextView>(R.id.tvCoinNum).text =
                    ConfigFlags.getString("sudoku_noads_coin_1h", "1200")
                findViewById<TextView>(R.id.tvTag10M).isSelected = false
                findViewById<TextView>(R.id.tvTag10M).setTextColor(Color.BLACK)
                findViewById<TextView>(R.id.tvTag1H).isSelected = true
                findViewById<TextView>(R.id.tvTag1H).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.tvTag24H).isSelected = false
                findViewById<TextView>(R.id.tvTag24H).setTextColor(Color.BLACK)
                findViewById<LinearLayoutCompat>(R.id.llPlayVideo).visibility = View.GONE
                durationIndex = 1
            }
            86400 -> {
                findViewById<TextView>(R.id.tvCoinNum).text =
                    ConfigFlags.getString("sudoku_noads_coin_24h", "3000")
                findViewById<TextView>(R.id.tvTag10M).isSelected = false
                findViewById<TextView>(R.id.tvTag10M).setTextColor(Color.BLACK)
                findViewById<TextView>(R.id.tvTag1H).isSelected = false
                findViewById<TextView>(R.id.tvTag1H).setTextColor(Color.BLACK)
                findViewById<TextView>(R.id.tvTag24H).isSelected = true
                findViewById<TextView>(R.id.tvTag24H).setTextColor(Color.WHITE)
                findViewById<LinearLayoutCompat>(R.id.llPlayVideo).visibility = View.GONE
                durationIndex = 2
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Stops the timer, so it no longer posts view updates after the dialog closes.
        timer.cancel()
    }

    fun updateNoadsState() {
        val noadsTime: Long = AppConfigUtil.NOADS_TIME.get()
        val defaultDuration: Int? = AppConfigUtil.NOADS_TIME_SCE.get()
        val duration = defaultDuration!!.toLong()
        val nowTime = System.currentTimeMillis()
        // Same remaining-seconds math as isNoads, split into clock fields; for example, 86400 s
        // started 1000 s ago leaves 85400, which gives 23:43:20.
        val time = duration - (nowTime - noadsTime) / 1000
        val hour = time / 60 / 60
        val minute = time / 60 % 60
        val second = time % 60

        // No active period: show the purchase controls and tags, plus the video option only when
        // the 10-minute tier is selected. INVISIBLE keeps the tip's space in the layout.
        if (noadsTime == 0L || time < 0 || time > defaultDuration) {
            findViewById<LinearLayoutCompat>(R.id.llCoin).visibility = View.VISIBLE
            if (durationIndex == 0) {
                findViewById<LinearLayoutCompat>(R.id.llPlayVideo).visibility = View.VISIBLE
            }
            findViewById<LinearLayoutCompat>(R.id.llTag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTip).visibility = View.INVISIBLE
        } else {
            // Active period: hide all buying controls and show the countdown instead.
            findViewById<LinearLayoutCompat>(R.id.llCoin).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llPlayVideo).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llTag).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
            // Hours appear only when at least one hour remains; for example, 3500 s shows as
            // 58:20.
            if (hour >= 1) {
                val tip = String.format(Locale.CHINA, "剩余免广告时间%02d:%02d:%02d", hour, minute, second)
                val text = SpannableString(tip)
                val colorOfTime = Color.parseColor("#38b1ff")
                // The span starts after the seven-character prefix, so only the time digits take
                // the color.
                text.setSpan(ForegroundColorSpan(colorOfTime), 7, text.length, 0)
                findViewById<TextView>(R.id.tvTip).text = text
            } else {
                val tip = String.format(Locale.CHINA, "剩余免广告时间%02d:%02d", minute, second)
                val text = SpannableString(tip)
                val colorOfTime = Color.parseColor("#38b1ff")
                text.setSpan(ForegroundColorSpan(colorOfTime), 7, text.length, 0)
                findViewById<TextView>(R.id.tvTip).text = text
            }
        }
    }
}
