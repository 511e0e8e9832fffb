/*
 * show() reloads the coin amount, repaints both reward rows from the stored RewardResult and
 * starts a one-second CountdownTask over copies of the free and video waits. Callers pass fresh
 * data through updateView, which keeps the previous result when given null. A successful free
 * claim bumps the local free count, greys the button and dismisses, and every dismiss stops the
 * timer. The task keeps running until both copied waits are zero, then calls parentDialog and
 * stops itself.
 */
package app.dialog4

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.MoneyActivity
import com.cyvanix.forum.sudoku.info.RewardResult
import com.cyvanix.forum.sudoku.msg.request.DayRewardRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.ConfigSwitchUtil
import com.cyvanix.forum.sudoku.utils.ParameterKey
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.Tools
import app.util.AppUtils
import java.util.Locale

/**
 * Shows free and video reward counts with countdowns, claims the free reward, and reports the end
 * of both countdowns to parentDialog.
 */
class DayRewardDialog(context: Context) : BaseDialog(context, R.layout.dialog_day_reward_layout) {
    /**
     * Shown on tvCoinNum. The 1000 default here is replaced each time show() rereads the switch
     * with a default of 300.
     */
    private var rewardCoin = ConfigSwitchUtil.getInt(ParameterKey.DayRewardCoin, 1000)
    /**
     * Starts as a default RewardResult and is replaced only by a non-null argument to updateView,
     * so a show() before any data draws from these defaults.
     */
    private var rewardResult = RewardResult()
    /**
     * destroy() sets this to null, so onTimeUp is no longer delivered after that.
     */
    var parentDialog: TimeUpListener? = null


    interface TimeUpListener {
        fun onTimeUp()
    }


    override fun onInitView(baseView: View) {
        setBtClickClose(false)
    }

    /**
     * A single timer instance is reused across openings: show() restarts it and dismiss() stops
     * it.
     */
    private val countdownTimer = CountdownTask()

    override fun destroy() {
        super.destroy()
        parentDialog = null
    }

    override fun dismiss() {
        // Stopping here covers the dismiss after a successful claim too, so ticks no longer
        // rewrite the texts of a hidden dialog.
        super.dismiss()
        countdownTimer.stopTimer()
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, held in minute, second and milliSecond,
     * and shows the hour field only when it is nonzero. For example, 3,725,000 ms gives 3725 s,
     * then 1, 2 and 5, shown as "01:02:05". 125,000 ms gives 0, 2 and 5, shown as "02:05".
     * Sub-second remainders are dropped.
     */
    private fun formatTime(time: Long): String? {
        val timeSecond = time / 1000
        val minute = timeSecond / 60 / 60
        val second = timeSecond % 3600 / 60
        val milliSecond = timeSecond % 60
        return if (minute > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", minute, second, milliSecond)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", second, milliSecond)
        }
    }

    /**
     * Passing null repaints from the previous result, which is how show() redraws without new
     * data.
     */
    fun updateView(info: RewardResult?) {
        if (info != null) {
            rewardResult = info
        }
        // An available video reward shows the loading text and hides its wait. Otherwise the row
        // shows the bt_3 counts and the remaining wait, hidden once the wait is 0 or less.
        if (rewardResult.canVideo) {
            findViewById<LinearLayoutCompat>(R.id.llVideo).setBackgroundResource(R.drawable.app_bt_bg_cancel)
            findViewById<TextView>(R.id.tvVideo).setText(R.string.day_reward_ad_loading)
            findViewById<TextView>(R.id.tvVideoTime).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.llVideo).setBackgroundResource(R.drawable.app_bt_bg_cancel)

            findViewById<TextView>(R.id.tvVideo).text = String.format(
                Locale.getDefault(),
                Tools.getResString(R.string.dialog_day_reward_bt_3),
                rewardResult.videoNum,
                rewardResult.videoNumAll
            )
            if (rewardResult.videoTime > 0) {
                findViewById<TextView>(R.id.tvVideoTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVideoTime).text = formatTime(rewardResult.videoTime)
            } else {
                findViewById<TextView>(R.id.tvVideoTime).visibility = View.GONE
            }
        }
        // An available free reward gets bt_1 text and the active button background. Otherwise the
        // button is greyed, and the wait is shown the same way as in the video row.
        if (rewardResult.canFree) {
            findViewById<TextView>(R.id.tvFree).text = String.format(
                Locale.getDefault(),
                Tools.getResString(R.string.dialog_day_reward_bt_1),
                rewardResult.freeNum,
                rewardResult.freeNumAll
            )
            findViewById<LinearLayoutCompat>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(R.drawable.app_bt_bg)
            findViewById<TextView>(R.id.tvFreeTime).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvFree).text = String.format(
                Locale.getDefault(),
                Tools.getResString(R.string.dialog_day_reward_bt_3),
                rewardResult.freeNum,
                rewardResult.freeNumAll
            )
            findViewById<LinearLayoutCompat>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(R.drawable.app_bt_bg_cancel)
            if (rewardResult.freeTime > 0) {
                findViewById<TextView>(R.id.tvFreeTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvFreeTime).text = formatTime(rewardResult.freeTime)
            } else {
                findViewById<TextView>(R.id.tvFreeTime).visibility = View.GONE
            }
        }
        // An empty tip leaves tvTip as it was.
        if (rewardResult.tip.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTip).text = rewardResult.tip
        }
    }

    override fun onBtContinueClick(view: View) {
        // The claim request is sent only while the CAN_DAY_REWARD flag is set. Otherwise the click
        // does nothing.
        if (!AppConfigUtil.CAN_DAY_REWARD.get()) {
            return
        }
        val request = DayRewardRequest("user", "receive_reward")
        val info = request.Info()
        info.type = "free"
        request.infoFirst = info
        // In the response callback, freeNum is raised by one locally instead of being refetched,
        // and the text is redrawn with bt_1 before dismiss.
        UIGoHttp.go(request, NullResponse::class.java) {
            setState(1)
            UMengUtil.onEvent(context, "reward_free")
            AppUtils.showToast("领取成功！")
            rewardResult.freeNum++
            findViewById<TextView>(R.id.tvFree).text = String.format(
                Locale.getDefault(),
                Tools.getResString(R.string.dialog_day_reward_bt_1),
                rewardResult.freeNum,
                rewardResult.freeNumAll
            )
            findViewById<LinearLayoutCompat>(R.id.fw_dialog_win_bt_continue).setBackgroundResource(R.drawable.app_bt_bg_cancel)
            dismiss()
        }
    }

    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.llVideo, R.id.llMoney)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.llMoney -> {
                val intent = Intent(context, MoneyActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    override fun show() {
        super.show()
        // The switch is reread on every opening, so a config change shows on the next show().
        rewardCoin = ConfigSwitchUtil.getInt(ParameterKey.DayRewardCoin, 300)
        findViewById<TextView>(R.id.tvCoinNum).text = "+$rewardCoin"
        setState(0)
        updateView(null)
        // The first tick comes after one second, then one every second.
        countdownTimer.startTimer(1000, 1000)
        findViewById<LinearLayoutCompat>(R.id.llMoney).visibility = if (ConfigSwitchUtil.getBoolean(ParameterKey.IsShowMoney.key, false)) View.VISIBLE else View.GONE
    }

    /**
     * Counts down private copies of the waits, leaving rewardResult unchanged. It is an inner
     * class so it can read rewardResult and parentDialog.
     */
    private inner class CountdownTask : BaseTimerTask() {
        var freeTime = 0L
        var videoTime = 0L

        //总时长
        override fun startTimer(delay: Long, period: Long): BaseTimerTask {
            // The copies are taken here, so times from an updateView call made after show() reach
            // the countdown only when it is restarted.
            freeTime = rewardResult.freeTime
            videoTime = rewardResult.videoTime
            return super.startTimer(delay, period)
        }

        override fun run() {
            // Each tick removes one second and clamps at 0. For example, a 2,500 ms wait reads
            // 1,500, then 500, then 0 instead of -500.
            freeTime -= 1000
            videoTime -= 1000
            if (freeTime < 0) {
                freeTime = 0
            }
            if (videoTime < 0) {
                videoTime = 0
            }
            baseHandler.post { updateView(this@DayRewardDialog, this) }
        }

        /**
         * Both countdown texts are written on every tick, even into views that updateView has
         * hidden. A finished wait shows "00:00".
         */
        private fun updateView(dialog: DayRewardDialog, task: CountdownTask) {
            val timeFee = dialog.formatTime(task.freeTime)
            val timeVideo = dialog.formatTime(task.videoTime)
            dialog.findViewById<TextView>(R.id.tvFreeTime).text = timeFee
            dialog.findViewById<TextView>(R.id.tvVideoTime).text = timeVideo
            // Only when both countdowns reach zero does the timer stop and fire onTimeUp. If both
            // start at 0, this happens on the first tick.
            if (task.videoTime <= 0 && task.freeTime <= 0) {
                parentDialog?.onTimeUp()
                task.stopTimer()
            }
        }

    }
}
