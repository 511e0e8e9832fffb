/*
 * Shows calendar progress, sends its two buttons to a Listener, and may offer a pulsing gift icon
 * that opens a GiftDialog. setupViews decides once whether the gift icon is visible. show() starts
 * the pulse only in that case, and either dismiss() or a gift result cancels it. setListener and
 * setProgress return the dialog for chaining. setProgress sets the completed flag, which decides
 * whether the action button reports onClose or onHome.
 */
package app.dialog3

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.binding2.DialogCalendarCompleteLayoutBinding
import app.event.EventLogger
import app.util.AppPreferences
import com.app.ad.AppAd
import com.app.brain.num.match.R
import com.app.brain.num.match.dialog.AppDialog
import com.app.config.ConfigFlags

@SuppressLint("ViewConstructor")
class CalendarCompleteDialog(context: Context) :
    AppDialog(context, R.layout.nm_dialog_calendar_complete_layout) {

    private val binding = DialogCalendarCompleteLayoutBinding.bind(this)
    private val pulseAnimator = ValueAnimator.ofFloat(0.9f, 1.1f)
    private var listener: Listener? = null
    private var completed = false
    private var progressSet = false

    override fun setupViews(context: Context) {
        binding.actionButton.setOnClickListener { onActionClick(it) }
        binding.homeButton.setOnClickListener { onHomeClick(it) }
        binding.giftIcon.setOnClickListener { onGiftClick(context, it) }
        // The gift is offered randomly and only up to a configured count
        if (AppAd.isReady(context) && Math.random() < ConfigFlags.getFloat(
                "complete_gift_random",
                0.8f
            ) && AppPreferences.count() <= ConfigFlags.getInt("complete_gift_num", 3)
        ) {
            binding.giftIcon.visibility = View.VISIBLE
            EventLogger.report("nm_tools_gift", mapOf("data" to "show"))
        } else {
            binding.giftIcon.visibility = View.GONE
        }
    }

    private fun onGiftClick(context: Context, view: View?) {
        object : GiftDialog(context) {
            /**
             * The icon is hidden and the pulse stopped for any result; the reward view fades in
             * from alpha 0 only on success.
             */
            override fun onGiftResult(success: Boolean) {
                binding.giftIcon.visibility = View.GONE
                pulseAnimator.cancel()
                if (success) {
                    binding.rewardView.alpha = 0f
                    binding.rewardView.visibility = View.VISIBLE
                    binding.rewardView.animate().alpha(1f)
                }
            }
        }.show()
    }

    override fun onBackPressed() {

    }

    /**
     * The pulse is started only when setupViews left the gift icon visible. It scales the icon
     * between 0.9 and 1.1, one way every 520 ms, reversing each time and repeating until
     * cancelled.
     */
    override fun show() {
        super.show()
        if (binding.giftIcon.visibility == View.VISIBLE) {
            pulseAnimator.addUpdateListener { onPulseUpdate(it) }
            pulseAnimator.repeatCount = ValueAnimator.INFINITE
            pulseAnimator.repeatMode = ValueAnimator.REVERSE
            pulseAnimator.duration = 520
            pulseAnimator.start()
        }
    }

    /**
     * The pulse repeats infinitely, so it must be cancelled here or it keeps updating the icon
     * after the dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        pulseAnimator.cancel()
    }

    fun setListener(listener: Listener): CalendarCompleteDialog {
        this.listener = listener
        return this
    }

    /**
     * Progress is a fraction: 0.456 shows "45" in the title, because toInt truncates. A value of 1
     * or more marks the dialog completed, relabels the action button as home, hides the home
     * button and plays the hint. The icon row and bottom hint are hidden in every case.
     */
    fun setProgress(progress: Float): CalendarCompleteDialog {
        progressSet = true
        if (progress >= 1f) {
            completed = true
            binding.actionButton.setText(resources.getString(R.string.nm_dialog_bt_home))
            binding.homeButton.visibility = View.GONE
            binding.hintView.play()
        } else {
            binding.actionButton.visibility = View.VISIBLE
        }
        binding.progressBar.setProgress(progress)
        binding.titleText.text =
            resources.getString(R.string.nm_dialog_calendar_title, (progress * 100).toInt().toString())
        binding.iconRow.visibility = View.GONE
        binding.bottomHint.visibility = View.GONE
        return this
    }

    /**
     * Before completion the action button means close; after completion it means home. The dialog
     * is dismissed before the listener is told in both cases.
     */
    private fun onActionClick(view: View) {
        dismiss()
        if (!completed) {
            listener?.onClose()
        } else {
            listener?.onHome()
        }
    }

    private fun onHomeClick(view: View) {
        dismiss()
        listener?.onHome()
    }

    private fun onPulseUpdate(animation: ValueAnimator) {
        // The cast holds because the animator was created with ofFloat.
        binding.giftIcon.scaleX = animation.animatedValue as Float
        binding.giftIcon.scaleY = animation.animatedValue as Float
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    interface Listener {
        fun onHome()
        fun onClose()
    }
}
