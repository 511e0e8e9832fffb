/*
 * Shows a pulsing trophy that opens a GiftDialog on tap and reveals an info view when the gift
 * succeeds. The close button dismisses the dialog and calls listener.onAction. show() starts the
 * pulse when the trophy is visible and posts refreshTrophyInfo to the main looper. dismiss()
 * cancels the infinite pulse.
 */
package app.dialog3

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import app.binding2.DialogCalendarTrophyLayoutBinding
import com.app.brain.num.match.R
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.utils.CalendarInfo

@SuppressLint("ViewConstructor")
class CalendarTrophyDialog(context: Context) :
    AppDialog(context, R.layout.nm_dialog_calendar_trophy_layout) {

    private val binding = DialogCalendarTrophyLayoutBinding.bind(this)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pulseAnimator = ValueAnimator.ofFloat(0.9f, 1.1f)
    private var listener: Listener? = null
    private var ready = false

    override fun setupViews(context: Context) {
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.trophyImage.setOnClickListener { onTrophyClick(context, it) }
        binding.hintOne.visibility = View.GONE
        binding.hintTwo.visibility = View.GONE
    }

    override fun onBackPressed() {

    }

    override fun show() {
        super.show()
        // The pulse scales the trophy between 0.9 and 1.1, 520 ms each way, reversing until
        // cancelled.
        if (binding.trophyImage.visibility == View.VISIBLE) {
            pulseAnimator.addUpdateListener { onPulseUpdate(it) }
            pulseAnimator.repeatCount = ValueAnimator.INFINITE
            pulseAnimator.repeatMode = ValueAnimator.REVERSE
            pulseAnimator.duration = 520
            pulseAnimator.start()
        }
        // Posted rather than called directly, so the progress animation and date card are set up
        // on a later pass of the main looper, after show() has returned.
        mainHandler.post { refreshTrophyInfo() }
    }

    override fun dismiss() {
        super.dismiss()
        pulseAnimator.cancel()
    }

    fun setListener(listener: Listener): CalendarTrophyDialog {
        this.listener = listener
        return this
    }

    /**
     * Dismisses first, then reports onAction to the listener.
     */
    private fun onCloseClick(view: View?) {
        dismiss()
        listener?.onAction()
    }

    private fun onTrophyClick(context: Context, view: View?) {
        // Only on success: the trophy is hidden, the pulse stops and the info view fades in from
        // alpha 0.
        GiftDialog(context).setOnSuccess {
            binding.trophyImage.visibility = View.GONE
            pulseAnimator.cancel()
            binding.infoView.alpha = 0f
            binding.infoView.visibility = View.VISIBLE
            binding.infoView.animate().alpha(1f)
        }.show()
    }

    private fun onPulseUpdate(animation: ValueAnimator) {
        binding.trophyImage.scaleX = animation.animatedValue as Float
        binding.trophyImage.scaleY = animation.animatedValue as Float
    }

    private fun refreshTrophyInfo() {
        binding.progressView.play()
        // The date card is filled from CalendarInfo.info.dateString() and only then made visible.
        binding.tipCard.setDate(1, CalendarInfo.info.dateString())
        binding.tipCard.visibility = View.VISIBLE
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    interface Listener {
        fun onAction()
        fun onClose()
    }
}
