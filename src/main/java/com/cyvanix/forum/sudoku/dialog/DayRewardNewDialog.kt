/*
 * Shows a dialog where the user earns coins by claiming a free reward, watching an interstitial or
 * rewarded video ad, or buying a coin pack. Reward state arrives as a RewardResult through
 * showReward or updateRewardState, which sets each button's text and background from its can flag,
 * use counts and remaining cooldown, and animates the coin total. While a cooldown is showing and
 * the dialog is visible, updateRewardState starts rewardTimer. Each tick subtracts 1000 ms from
 * every cooldown and posts another updateRewardState, until all cooldowns reach zero. A claim goes
 * through requestReward, which sends a timestamped request, clears the matching can flag and asks
 * the listener to refresh; dismiss stops the timer.
 */
package com.cyvanix.forum.sudoku.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import app.dialog4.BaseDialog

import app.buildinfo.BuildConfig
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.AboutActivity
import com.cyvanix.forum.sudoku.info.RewardResult
import com.cyvanix.forum.sudoku.msg.request.DayRewardRequest
import com.cyvanix.forum.sudoku.msg.response.NullResponse
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil as ConfigFlags
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil as ConfigSwitchUtil
import com.cyvanix.forum.sudoku.utils.ParameterKey
import com.cyvanix.forum.sudoku.utils.PayUtil
import com.cyvanix.forum.sudoku.utils.UIGoHttp
import com.cyvanix.forum.sudoku.utils.UMengUtil
import com.cyvanix.framework.listener.TJAnimatorListener
import com.cyvanix.framework.utils.BaseTimerTask
import com.cyvanix.framework.utils.Tools

import crypto.CryptoUtil
import app.util.AppUtils
import com.selvinor.adeasy.ADEasy

import java.util.Locale

import kotlin.math.abs

/**
 * 看广告得金币
 */
class DayRewardNewDialog(private val activity: Activity, private val adEasy: ADEasy.ADEasyInstance) : BaseDialog(activity, R.layout.dialog_day_reward_new_layout) {
    /**
     * Product ids handed to PayUtil.pay by the two purchase buttons.
     */
    companion object {
        const val PRODUCT_ID_5W = "coin5w"
        const val PRODUCT_ID_10W = "coin10w"
    }


    /**
     * Latest state given to updateRewardState. rewardTimer changes its cooldown fields in place,
     * and canReceive and onClick read its flags. When it is null, no buttons are updated and the
     * timer stops on its next tick.
     */
    private var rewardResult: RewardResult? = null
    private var listener: OnRewardRefreshListener? = null
    /**
     * Cleared when the interstitial button is tapped, and set back to true by updateRewardState
     * the next time canInt is true; videoBackgroundSet works the same way for the video button.
     */
    private var intBackgroundSet = false
    private var videoBackgroundSet = false

    // ==================== 动画相关变量 ====================
    private var isAnimating = false
    /**
     * Animator currently driving tvPrice, kept so that a newer coin value can cancel it.
     */
    private var priceAnimator: ValueAnimator? = null
    /**
     * Value the running animation is heading to; a repeat request for the same value is ignored
     * while isAnimating is true.
     */
    private var priceTarget = 0

    // 每秒递减各奖励的冷却时间，全部归零后停止
    private val rewardTimer = object : BaseTimerTask() {
        // Set on every tick and cleared in stopTimer. updateRewardState checks it so that
        // startTimer is not called again while a countdown is live.
        var running = false

        override fun run() {
            running = true

            // Each cooldown drops by 1000 ms and is clamped at zero. For example, freeTime 2500
            // becomes 1500, then 500, then -500, which is clamped to 0, so it takes three ticks.
            rewardResult?.let { result ->
                if (result.freeTime > 0) {
                    result.freeTime = result.freeTime - 1000
                    if (result.freeTime < 0) {
                        result.freeTime = 0
                    }
                }
                if (result.intTime > 0) {
                    result.intTime = result.intTime - 1000
                    if (result.intTime < 0) {
                        result.intTime = 0
                    }
                }
                if (result.videoTime > 0) {
                    result.videoTime = result.videoTime - 1000
                    if (result.videoTime < 0) {
                        result.videoTime = 0
                    }
                }
                // The redraw is posted to baseHandler instead of being done inline. The coin value
                // is read again from AppConfigUtil on every tick.
                this@DayRewardNewDialog.baseHandler?.post {
                    val coin = AppConfigUtil.USER_COIN.get<Int>()
                    updateRewardState(result, coin)
                }
                // The redraw for this tick is already queued, so the final all-zero state is still
                // drawn. That is the call where the can flags flip back to true.
                if (result.freeTime <= 0 && result.intTime <= 0 && result.videoTime <= 0) {
                    stopTimer()
                    return
                }
            } ?: run {
                stopTimer()
                return
            }
        }

        // Also clears running, so a later updateRewardState can start the countdown again.
        override fun stopTimer() {
            super.stopTimer()
            running = false
        }
    }

    interface OnRewardRefreshListener {
        fun onRefresh()
    }
    /**
     * Adds no members, so an implementation of either interface can be passed to setListener.
     */
    interface OnRefreshListener : OnRewardRefreshListener
    fun setOnRefreshListener(listener: OnRewardRefreshListener?) = setListener(listener)
    fun showReward(rewardResult: RewardResult?, coin: Int) = updateRewardState(rewardResult, coin)

    override fun dismiss() {
        super.dismiss()
        rewardTimer.stopTimer()
    }

    /**
     * Maps "video", "int" and "free" to the matching can flag. Any other string, or a null
     * rewardResult, gives false, which makes requestReward return without sending anything.
     */
    fun canReceive(type: String): Boolean {
        rewardResult?.let { result ->
            return when (type) {
                "video" -> result.canVideo
                "int" -> result.canInt
                "free" -> result.canFree
                else -> false
            }
        }
        return false
    }

    /**
     * Returns null when the named class cannot be loaded. show uses this to decide whether to
     * offer the purchase rows.
     */
    fun loadClass(name: String): Class<*>? {
        return try {
            Class.forName(name)
        } catch (e: Exception) {
            null
        }
    }

    fun getListener(): OnRewardRefreshListener? {
        return listener
    }

    /**
     * Whole hours, minutes and seconds; leftover milliseconds are dropped. For example, 3725000 ms
     * is 3725 s, which gives 1 h 2 m 5 s and "01:02:05"; 65000 ms gives "01:05".
     */
    fun formatTime(time: Long): String {
        val second = time / 1000
        val hour = second / 60 / 60
        val minute = second % 3600 / 60
        val second2 = second % 60
        return if (hour > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second2)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minute, second2)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The free reward needs no ad, so a request is sent straight away when canFree is
            // true.
            R.id.tvFree -> {
                rewardResult?.let { result ->
                    if (result.canFree) requestReward("free")
                }
                return
            }

            R.id.tvInt -> {
                val canInt = rewardResult?.canInt ?: false
                if (!canInt) return
                // Reset so that the next updateRewardState with canInt true applies the background
                // again.
                intBackgroundSet = false
                findViewById<TextView>(R.id.tvInt).text = "广告加载中"

                // The label is restored right after the availability check. If no interstitial is
                // available, nothing more happens and no toast is shown. The reward is requested
                // only from the show callback.
                adEasy.hasInterstitial().let { result ->
                    findViewById<TextView>(R.id.tvInt).setText(R.string.dialog_reward_bt_2)
                    if (result) {
                        val showResult = adEasy.showInterstitial {
                            requestReward("int")
                        }
                        if (!showResult) {
                            AppUtils.showToast(context.getString(R.string.no_ads))
                        }
                    }
                }
                return
            }

            R.id.tvVideo -> {
                val canVideo = rewardResult?.canVideo ?: false
                if (!canVideo) return
                videoBackgroundSet = false
                findViewById<TextView>(R.id.tvVideo).text = "广告加载中"
                adEasy.hasVideo().let { _ ->
                    findViewById<TextView>(R.id.tvVideo).setText(R.string.dialog_reward_bt_3)
                    // The reward is requested only when the callback reports the video as
                    // finished. A false return from showVideo shows the no-ads toast.
                    val showResult = adEasy.showVideo { _, finish ->
                        if (finish) {
                            requestReward("video")
                        }
                    }
                    if (!showResult) {
                        AppUtils.showToast(context.getString(R.string.no_ads))
                    }
                }

                return
            }

            R.id.tvRMB -> {
                // Once the payment callback runs, the listener is asked to refresh so the new coin
                // balance can be reloaded.
                PayUtil.pay(activity, PRODUCT_ID_5W) {
                    listener?.onRefresh()
                }
                return
            }
            R.id.tvRMB10 -> {
                PayUtil.pay(activity, PRODUCT_ID_10W) {
                    listener?.onRefresh()
                }
                return
            }

            R.id.llQQ -> {
                activity.startActivity(Intent(activity, AboutActivity::class.java))
                return
            }
        }
    }

    /**
     * Views whose clicks BaseDialog routes to onClick.
     */
    override fun onInitClick(): IntArray {
        return intArrayOf(
            R.id.tvFree,
            R.id.tvInt,
            R.id.tvVideo,
            R.id.tvRMB,
            R.id.tvRMB10,
            R.id.llQQ
        )
    }

    override fun onInitView(baseView: View) {
        setBtClickClose(false)
        // For two build channel values, hides the llIns row, the llQQ row and the tip in the
        // layout.
        if (BuildConfig.CHANNEL == "vivo" || BuildConfig.CHANNEL == "oppo") {
            findViewById<LinearLayoutCompat>(R.id.llIns).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llQQ).visibility = View.GONE
            findViewById<TextView>(R.id.tvTip).visibility = View.GONE
        }
    }

    override fun show() {
        super.show()
        val tips = arrayOf(
            "# 广告收入有助于我们开发更优秀的功能 #",
            "# 广告收入是我们唯一的开发资金来源 #",
            "# 广告收入得以让我们继续创造优质内容 #"
        )
        // A remote value under reward_dialog_tip overrides the tip. Otherwise one of the three
        // built-in tips is picked at random; Math.random() is below 1, so the index is always 0 to
        // 2.
        findViewById<TextView>(R.id.tvTip).text = ConfigFlags.getString(
            "reward_dialog_tip", tips[(Math.random() * tips.size).toInt()]
        )
        // Asks the listener to refresh, then redraws at once from the stored rewardResult and the
        // saved coin count.
        listener?.onRefresh()
        val coin = AppConfigUtil.USER_COIN.get<Int>()
        updateRewardState(rewardResult, coin)

        // The purchase rows appear only if the payment SDK class loads and the IsShowMoney switch
        // is on; the tip is then hidden. Otherwise the tip is shown, except for the two channels
        // that onInitView hid it for.
        if (loadClass("com.alipay.sdk.app.PayTask") != null && ConfigSwitchUtil.getBoolean(ParameterKey.IsShowMoney, false)) {
            findViewById<LinearLayoutCompat>(R.id.llMoney).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llMoney10).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTip).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.llMoney).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.llMoney10).visibility = View.GONE
            if (BuildConfig.CHANNEL != "vivo" && BuildConfig.CHANNEL != "oppo") {
                findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
            }
        }
        // llIns is hidden only for these two channel values. For every other channel it is made
        // visible on each show, including the two channels that onInitView hid it for.
        if (arrayOf("_233", "ad233").contains(BuildConfig.CHANNEL)) {
            findViewById<LinearLayoutCompat>(R.id.llIns).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.llIns).visibility = View.VISIBLE
        }
    }

    fun requestReward(type: String) {
        // Returns early when Tools.cantOnclik says so, then drops any claim that canReceive
        // rejects.
        if (Tools.cantOnclik()) {
            return
        }
        if (!canReceive(type)) {
            return
        }
        val dayRewardRequest = DayRewardRequest("user", "receive_reward")
        val info = dayRewardRequest.Info()
        // The same timestamp string is sent as time and, passed through CryptoUtil.encode, as
        // videoId.
        info.time = System.currentTimeMillis().toString()
        info.videoId = CryptoUtil.encode(info.time, "YOUR_REWARD_SIGN_KEY")
        info.type = type
        dayRewardRequest.setInfoFirst(info)
        UIGoHttp.go(
            dayRewardRequest,
            NullResponse::class.java
        ) {
            // Runs in the callback given to UIGoHttp.go. It logs an analytics event for the type
            // and clears that can flag locally, so a second tap is rejected by canReceive until a
            // refresh supplies new state.
            setState(1)
            when (type) {
                "free" -> {
                    UMengUtil.onEvent(context, "reward_free")
                    rewardResult?.canFree = false
                }
                "video" -> {
                    UMengUtil.onEvent(context, "video_reward_click")
                    rewardResult?.canVideo = false
                }
                "int" -> {
                    UMengUtil.onEvent(context, "video_reward_int_success")
                    rewardResult?.canInt = false
                }
            }
            val string = context.getString(R.string.reward_success)
            AppUtils.showToast(string)
            // The listener is expected to reload reward state and coins and pass them back through
            // showReward.
            listener?.onRefresh()
        }
    }

    fun setListener(listener: OnRewardRefreshListener?) {
        this.listener = listener
    }

    /**
     * Counts tvPrice from its current number to newPrice.
     */
    private fun animatePrice(textView: TextView, newPrice: Int) {
        // 如果正在向同一数值动画中，直接返回，防止重复执行
        if (isAnimating && newPrice == priceTarget) return

        // 安全地获取当前显示的数字
        val currentValue = try {
            // Text that is not a plain integer, such as an empty view, counts as 0, so the
            // animation starts from zero.
            textView.text.toString().toInt()
        } catch (e: Exception) {
            0
        }

        // 取消上一个动画
        priceAnimator?.cancel()

        // This is set after cancel(). Cancelling fires onAnimationEnd, which clears isAnimating,
        // and the flag is then set again for the new animation.
        isAnimating = true
        priceTarget = newPrice

        // 创建新的动画器
        priceAnimator = ValueAnimator.ofInt(currentValue, newPrice).apply {
            // Larger jumps get a longer run. For example, 500 to 2000 differs by 1500, which is
            // over 1000, so it takes 2580 ms; 500 to 900 takes 1080 ms.
            duration = if (abs(newPrice - currentValue) > 1000) {
                2580L   // 大数字增长时，加长动画
            } else {
                1080L   // 小数字变化时，保持快速动画
            }
            interpolator = DecelerateInterpolator()

            addUpdateListener { animation ->
                // 每一帧更新文本
                val value = animation.animatedValue as Int
                textView.text = value.toString()
            }

            addListener(object : TJAnimatorListener() {
                // Also fires when a newer call cancels this animator.
                override fun onAnimationEnd(animation: Animator?) {
                    // 动画结束后重置状态
                    isAnimating = false
                }
            })
            // During the delay the old number stays on screen.
            startDelay = 580L   // 延迟580毫秒后再开始动画
        }
        priceAnimator?.start()
    }

    /**
     * Replaces the stored result, even with null. For each reward: if it is ready, the button
     * looks active. If uses remain and a cooldown is left, the button shows the countdown. If uses
     * remain and the cooldown is over, the can flag is set to true and the listener is asked to
     * refresh. If no uses are left, the button shows the exhausted text.
     */
    fun updateRewardState(rewardResult: RewardResult? = null, coin: Int) {
        this.rewardResult = rewardResult
        this.rewardResult?.let { result ->
            // 是否还有奖励处于冷却倒计时中
            var freeTimeEnd = false
            if (result.canFree) {
                findViewById<TextView>(R.id.tvFree).setBackgroundResource(R.drawable.app_bt_bg)
                findViewById<TextView>(R.id.tvFree).setText(R.string.dialog_reward_bt_1)
            } else {
                if (result.freeNum < result.freeNumAll) {
                    if (result.freeTime > 0) {
                        freeTimeEnd = true
                        findViewById<TextView>(R.id.tvFree).text = formatTime(result.freeTime)
                        findViewById<TextView>(R.id.tvFree).setBackgroundResource(R.drawable.app_bt_bg_cancel)
                    } else {
                        // canFree becomes true here, but the button is only redrawn as ready on
                        // the next updateRewardState call, from the refresh or from a timer tick.
                        result.canFree = true
                        listener?.onRefresh()
                    }
                } else {
                    findViewById<TextView>(R.id.tvFree).setBackgroundResource(R.drawable.app_bt_bg_cancel)
                    findViewById<TextView>(R.id.tvFree).setText(R.string.dialog_reward_do)
                }
            }
            if (result.canInt) {
                if (!intBackgroundSet) {
                    findViewById<TextView>(R.id.tvInt).setBackgroundResource(R.drawable.app_bt_bg_video)
                    intBackgroundSet = true
                } else {
                    findViewById<TextView>(R.id.tvInt).setBackgroundResource(R.drawable.app_bt_bg_video)
                }
                findViewById<TextView>(R.id.tvInt).setText(R.string.dialog_reward_bt_2)
            } else {
                if (result.intNum < result.intNumAll) {
                    if (result.intTime > 0) {
                        freeTimeEnd = true
                        findViewById<TextView>(R.id.tvInt).text = formatTime(result.intTime)
                        findViewById<TextView>(R.id.tvInt).setBackgroundResource(R.drawable.app_bt_bg_cancel)
                    } else {
                        result.canInt = true
                        listener?.onRefresh()
                    }
                } else {
                    findViewById<TextView>(R.id.tvInt).setBackgroundResource(R.drawable.app_bt_bg_cancel)
                    findViewById<TextView>(R.id.tvInt).setText(R.string.dialog_reward_no_num)
                }
            }
            if (result.canVideo) {
                if (!videoBackgroundSet) {
                    findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.app_bt_bg_video)
                    videoBackgroundSet = true
                } else {
                    findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.app_bt_bg_video)
                }
                findViewById<TextView>(R.id.tvVideo).setText(R.string.dialog_reward_bt_3)
            } else {
                if (result.videoNum < result.videoNumAll) {
                    if (result.videoTime > 0) {
                        freeTimeEnd = true
                        findViewById<TextView>(R.id.tvVideo).text = formatTime(result.videoTime)
                        findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.app_bt_bg_cancel)
                    } else {
                        result.canVideo = true
                        listener?.onRefresh()
                    }
                } else {
                    findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.app_bt_bg_cancel)
                    findViewById<TextView>(R.id.tvVideo).setText(R.string.dialog_reward_no_num)
                }
            }

            // Shows each reward amount with an x prefix; for example, freeCoin 50 is shown as
            // "x50".
            findViewById<TextView>(R.id.tvPriceFree).text = String.format(Locale.getDefault(), "x%d", result.freeCoin)
            findViewById<TextView>(R.id.tvPriceVideo).text = String.format(Locale.getDefault(), "x%d", result.videoCoin)
            findViewById<TextView>(R.id.tvPriceInt).text = String.format(Locale.getDefault(), "x%d", result.interstitialCoin)

            val tvPrice = findViewById<TextView>(R.id.tvPrice)
            animatePrice(tvPrice, coin)

            // Starts the countdown only if the dialog is showing, at least one cooldown was drawn
            // and the timer is not already running. The period of 1000 matches the 1000 ms
            // subtracted on each tick.
            if (this.isShowing() && freeTimeEnd && !rewardTimer.running) {
                rewardTimer.startTimer(0, 1000)
            }
        }
    }
}
