/*
 * A settings card whose sound and vibration toggles and navigation buttons all forward to one
 * Listener. On show, it reloads the switch states from AppPreferences. It then plays a fade and
 * overshoot entry and hides the rate button when AppRate disallows rating. Dismiss plays the
 * reverse and closes the window only once the exit animation ends. The shared dismissing flag
 * blocks both methods while either animation runs.
 */
package app.dialog3

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.animation.OvershootInterpolator
import com.app.brain.num.match.R
import com.app.brain.num.match.dialog.AppDialog
import com.app.sdk.AppRate
import app.binding2.RetainDialog
import anim.SimpleAnimatorListener
import prefs.AppPreferences

/**
 * 设置弹窗。
 * 支持音效、震动开关，并提供继续/主页/评分/分享/更多游戏等入口。
 */
class SettingDialog(context: Context)
    : AppDialog(context, R.layout.nm_dialog_setting_layout) {

    private val binding = RetainDialog.bind(this)

    private var listener: Listener? = null
    private var dismissing = false

    override fun bindListeners(context: Context) {
        // Making the card clickable keeps taps on it from falling through to the background, whose
        // click dismisses.
        binding.contentCard.setOnClickListener { /* no-op */ }

        binding.backgroundView.setOnClickListener { dismiss() }
        binding.closeButton.setOnClickListener { dismiss() }

        // Reports the switch state as read when the click is handled; saving the setting is left
        // to the listener.
        binding.soundSwitch.setOnClickListener { listener?.onSoundChanged(binding.soundSwitch.isSwitchOn()) }

        binding.vibrationSwitch.setOnClickListener { listener?.onVibrationChanged(binding.vibrationSwitch.isSwitchOn()) }

        binding.homeButton.setOnClickListener {
            // Home closes the dialog first and then notifies the listener; the rate, share,
            // more-games and continue buttons only notify it.
            dismiss()
            listener?.onHomeClicked()
        }

        binding.rateButton.setOnClickListener { listener?.onRateClicked() }

        binding.shareButton.setOnClickListener { listener?.onShareClicked() }

        binding.moreGamesButton.setOnClickListener { listener?.onMoreGamesClicked() }

        binding.continueButton.setOnClickListener { listener?.onContinueClicked() }
    }

    override fun show() {
        if (dismissing) return
        dismissing = true

        super.show()

        // The switches are reloaded on every show, so they reflect preferences changed elsewhere.
        binding.soundSwitch.setChecked(AppPreferences.isSoundOn())

        binding.vibrationSwitch.setChecked(AppPreferences.isVibrationOn())

        // 背景淡入动画
        binding.backgroundView.alpha = 0f
        binding.backgroundView.animate().alpha(1f)

        // 卡片缩放入场 + 回弹
        binding.contentCard.scaleX = 0.8f
        binding.contentCard.scaleY = 0.8f
        binding.contentCard.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setInterpolator(OvershootInterpolator(4f))
            .setListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animator: Animator?) {
                    dismissing = false
                }
            })

        // Nothing here makes the button visible again, so once hidden it stays hidden for later
        // shows.
        if (!AppRate.canRate()) {
            binding.rateButton.visibility = View.GONE
        }
    }

    override fun dismiss() {
        if (dismissing) return
        dismissing = true

        binding.backgroundView.animate().alpha(0f)

        binding.contentCard.animate()
            .scaleX(0.8f)
            .scaleY(0.8f)
            .alpha(0f)
            .setListener(object : SimpleAnimatorListener {
                override fun onAnimationEnd(animator: Animator?) {
                    // Calls AppDialog's dismiss to bypass this override's guard; the flag is
                    // cleared only after the window is gone.
                    super@SettingDialog.dismiss()
                    dismissing = false
                }
            })
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    fun setListener(listener: Listener): SettingDialog {
        this.listener = listener
        return this
    }

    /**
     * 设置项变更与跳转事件回调。
     */
    interface Listener {
        fun onSoundChanged(enable: Boolean)
        fun onVibrationChanged(enable: Boolean)
        fun onHomeClicked()
        fun onRateClicked()
        fun onShareClicked()
        fun onMoreGamesClicked()
        fun onContinueClicked()
    }
}
