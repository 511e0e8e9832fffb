/*
 * Offers extra tips in exchange for watching a rewarded ad, and reports the outcome through an
 * overridable hook before closing with an animation. A reward adds 4 to the stored tip count,
 * while closing reports failure. The show and dismiss methods share one busy flag, so neither
 * starts while the other's animation runs. The window itself closes only when the exit animation
 * ends.
 */
package app.dialog3

import android.animation.Animator
import android.content.Context
import android.view.animation.OvershootInterpolator
import com.app.ad.AppAd
import com.app.brain.num.match.R
import com.app.brain.num.match.dialog.AppDialog
import app.binding2.GiftBinding
import analytics.AppAnalytics
import anim.SimpleAnimatorListener
import prefs.AppPreferences

/**
 * 广告激励赠送提示弹窗。
 * 引导用户观看广告以获取额外次数。
 */
open class GiftDialog(context: Context)
    : AppDialog(context, R.layout.nm_dialog_tip_gift_layout) {

    private val binding = GiftBinding.bind(this)

    /**
     * Set when the enter or exit animation starts and cleared in its end listener; calls to show
     * or dismiss made in between are dropped.
     */
    private var dismissing = false

    override fun bindListeners(context: Context) {
        AppAnalytics.logEvent("nm_tools_gift", mapOf("data" to "dialog_show"))

        binding.watchAdButton.setOnClickListener {
            AppAnalytics.logEvent("nm_tools_gift", mapOf("data" to "dialog_clicked"))

            AppAd.showRewardedAd(context, "gift") { spot, rewarded ->
                if (rewarded) {
                    AppAnalytics.logEvent("nm_tools_gift", mapOf("data" to "dialog_rewarded"))

                    // Adds to the stored count rather than replacing it, e.g. 2 becomes 6; the
                    // hook runs before dismiss starts the exit animation.
                    AppPreferences.setTipCount(AppPreferences.getTipCount() + 4)
                    onGiftResult(true)
                    dismiss()
                } else {
                    AppAnalytics.logEvent("nm_tools_gift", mapOf("data" to "dialog_not_rewarded"))
                }
            }
        }

        binding.closeButton.setOnClickListener {
            // A declined offer reports false, so the owner can react the same way as to a finished
            // one.
            onGiftResult(false)
            dismiss()
        }
    }

    override fun show() {
        if (dismissing) return
        dismissing = true

        super.show()

        // 背景淡入动画
        binding.backgroundView.alpha = 0f
        binding.backgroundView.animate().alpha(1f)

        // 卡片缩放入场 + 回弹
        binding.contentCard.scaleX = 0.8f
        binding.contentCard.scaleY = 0.8f
        // Overshoot tension 4 pushes the card past full size before it settles; clearing the flag
        // at the end is what lets dismiss run afterwards.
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
                    // Calls AppDialog's dismiss directly, because this override would return early
                    // while the flag is still set.
                    super@GiftDialog.dismiss()
                    dismissing = false
                }
            })
    }

    /**
     * No-op by default; subclasses override it to learn whether the reward was granted.
     */
    open fun onGiftResult(success: Boolean) {

    }
}
