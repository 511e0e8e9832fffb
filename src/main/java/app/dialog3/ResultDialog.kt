/*
 * Shows the end-of-round result: a title that counts up from 0 to the target score, stored flip
 * count, added score and level for that target, a game list, and continue and exit buttons that
 * dismiss before notifying the Listener. A gift button may appear, which opens a GiftDialog. Its
 * result hides the button and stops its pulse, and on success it fades in a reward view. The show
 * method starts an endless pulse on the gift button only if it is visible, and dismiss cancels it.
 */
package app.dialog3

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import com.app.ad.AppAd
import com.app.brain.num.match.R
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.info.GameInfo
import com.app.config.ConfigFlags
import app.binding2.LocationHelper
import analytics.AppAnalytics
import prefs.AppPreferences

/**
 * 结果弹窗。
 * 提供分数动画展示与继续、退出入口。
 */
@SuppressLint("ViewConstructor")
class ResultDialog(context: Context)
    : AppDialog(context, R.layout.nm_dialog_index_complete_layout) {

    private val binding = LocationHelper.bind(this)

    private var scoreShown = false

    private var listener: Listener? = null
    /**
     * One animator shared by show, dismiss and the gift result; its value, from 0.9 to 1.1, is
     * used as the gift button's scale.
     */
    private val pulseAnimator = ValueAnimator.ofFloat(0.9f, 1.1f)

    override fun bindListeners(context: Context) {
        binding.continueButton.setOnClickListener {
            dismiss()
            // The dialog is told to close before the listener runs, so the listener acts while the
            // exit may still be in progress.
            listener?.onContinue()
        }

        binding.exitButton.setOnClickListener {
            dismiss()
            listener?.onExit()
        }

        binding.giftButton.setOnClickListener {
            // An anonymous subclass that hooks the gift outcome; the button is hidden whether the
            // offer was taken or declined.
            object : GiftDialog(context) {
                override fun onGiftResult(success: Boolean) {
                    binding.giftButton.visibility = View.GONE
                    // 赠送入口隐藏后动画终止
                    pulseAnimator.cancel()
                    if (success) {
                        binding.giftRewardView.alpha = 0f
                        binding.giftRewardView.visibility = View.VISIBLE
                        binding.giftRewardView.animate()
                            .alpha(1f)
                    }
                }
            }.show()
        }

        // Three conditions must all hold: a rewarded ad is available, a random draw is below the
        // configured chance (fallback 0.8, about 4 in 5 dialogs), and the tip count is at most the
        // configured cap (fallback 3, so 3 tips shows the button and 4 hides it).
        if (AppAd.hasRewardedAd(context)
            && Math.random() < ConfigFlags.getFloat("complete_gift_random", 0.8f)
            && AppPreferences.getTipCount() <= ConfigFlags.getInt("complete_gift_num", 3)
        ) {
            binding.giftButton.visibility = View.VISIBLE
            AppAnalytics.logEvent("nm_tools_gift", mapOf("data" to "visible"))
        } else {
            binding.giftButton.visibility = View.GONE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Counts the title linearly from 0 to target over 1200 ms after a 120 ms delay, e.g. target
     * 500 reads about 250 at 600 ms; the string chosen by byTarget matches showResult's initial
     * title.
     */
    private fun animateScoreCount(byTarget: Boolean, target: Int) {
        val animator = ValueAnimator.ofInt(0, target)
        animator.duration = 1200
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            // 逐步更新标题
            if (byTarget) {
                binding.titleText.text = context.resources.getString(R.string.nm_dialog_index_title_target_score, it.animatedValue as Int)
            } else {
                binding.titleText.text = context.resources.getString(R.string.nm_dialog_index_title, it.animatedValue as Int)
            }
        }
        animator.startDelay = 120
        animator.start()
    }

    /**
     * Fills every view and starts the count, returning this so calls can be chained; the effect
     * view plays only in target mode.
     */
    fun showResult(byTarget: Boolean, target: Int, games: List<GameInfo>): ResultDialog {
        scoreShown = true

        binding.lightView.setCenterYWeight(0.3f)
        binding.effectView.setGenerator(1)

        // 渲染游戏信息列表
        binding.gameListView.setData(games)

        // Starting the title at 0 keeps it matching the animator's first value during the start
        // delay.
        val initScore = 0
        if (byTarget) {
            binding.titleText.text = context.resources.getString(R.string.nm_dialog_index_title_target_score, initScore)
            binding.effectView.play()
        } else {
            binding.titleText.text = context.resources.getString(R.string.nm_dialog_index_title, initScore)
        }

        binding.lightView.visibility = View.VISIBLE

        // The flip count, added score and level are all looked up by the same target value.
        val totalScoreFlipCount = AppPreferences.getFlipCount(target)
        binding.flipCountText.text = totalScoreFlipCount.toString()
        val addScore = AppPreferences.getAddScore(target)
        binding.addScoreText.text = addScore.toString()
        val level = AppPreferences.getLevel(target)
        binding.levelText.text = level.toString()
        animateScoreCount(byTarget, target)
        return this
    }

    fun setListener(listener: Listener): ResultDialog {
        this.listener = listener
        return this
    }

    override fun onContentReady() {}

    override fun show() {
        super.show()
        // In reverse mode with infinite repeats the scale swings 0.9 to 1.1 and back every 1040 ms
        // until cancelled.
        if (binding.giftButton.visibility == View.VISIBLE)
            pulseAnimator.apply {
                addUpdateListener { anim ->
                    binding.giftButton.scaleX = anim.animatedValue as Float
                    binding.giftButton.scaleY = anim.animatedValue as Float
                }
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                duration = 520L
                start()
            }
    }

    override fun dismiss() {
        super.dismiss()

        // Cancelling the pulse here stops it from running after the dialog is closed.
        pulseAnimator.cancel()
    }

    interface Listener {
        fun onContinue()

        fun onExit()
    }
}
