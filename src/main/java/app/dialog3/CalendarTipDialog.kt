/*
 * A two-page calendar tip in which cards slide horizontally and two dots mark the current page.
 * currentTip holds the page. Touch events go to a SwipeDetector whose listener maps rightward
 * swipes to tip one and leftward swipes to tip two. On the second page, the next button calls
 * AppPreferences.setShown(false) and dismisses.
 */
package app.dialog3

import android.content.Context
import android.view.MotionEvent
import android.view.View
import app.binding2.DialogCalendarTipLayoutBinding
import app.util.AppPreferences
import app.util.SwipeDetector
import app.util.SwipeListener
import com.app.brain.num.match.R
import com.app.brain.num.match.dialog.AppDialog

class CalendarTipDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_calendar_tip_layout) {

    private val binding = DialogCalendarTipLayoutBinding.bind(this)
    private var currentTip = 1
    private val swipeDetector = SwipeDetector(context)

    override fun onBackPressed() {
    }

    override fun setupViews(context: Context) {
        binding.tipCard.setProgress(0.8f)
        binding.dotOne.isSelected = true
        binding.nextButton.setOnClickListener { onNextClick(it) }
        swipeDetector.setListener(TipSwipeListener())
    }

    /**
     * Returning true consumes every touch, so the later events of a gesture keep reaching the
     * detector.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        swipeDetector.onTouchEvent(event)
        return true
    }


    inner class TipSwipeListener : SwipeListener() {
        override fun onTap(tapCount: Int) {
        }

        override fun onSwipe(deltaX: Float, deltaY: Float) {
            // A positive deltaX goes to tip one and a negative one to tip two; zero is ignored.
            if (deltaX > 0) {
                onSwipeRight()
            } else if (deltaX < 0) {
                onSwipeLeft()
            }
        }

        override fun onMove(moveX: Float, moveY: Float) {
        }

        override fun onScroll(downX: Float, downY: Float, upX: Float, upY: Float) {
        }
    }

    private fun onSwipeLeft() {
        showTipTwo()
    }

    private fun onSwipeRight() {
        showTipOne()
    }

    private fun onNextClick(view: View) {
        if (currentTip == 1) {
            showTipTwo()
        } else {
            AppPreferences.setShown(false)
            dismiss()
        }
    }

    /**
     * The guard keeps a repeated right swipe from restarting the slide.
     */
    fun showTipOne() {
        if (currentTip == 1) return
        currentTip = 1
        binding.dotOne.isSelected = true
        binding.dotTwo.isSelected = false
        binding.tipText.setText(R.string.nm_calendar_tip_1)
        // Card one starts just off the left edge, half the dialog width plus half its own width
        // from rest. With a width of 1000 and a card of 600, it starts at -800, then slides to 0
        // while card two moves off to the right.
        binding.tipCard.translationX = -width / 2f - binding.tipCard.getWidth() / 2f
        binding.tipCard.animate().translationX(0f)
        binding.tipCardTwo.animate().translationX(width / 2f + binding.tipCardTwo.getWidth() / 2f)
    }

    fun showTipTwo() {
        // The guard keeps a repeated left swipe or next press from restarting the slide.
        if (currentTip == 2) return
        currentTip = 2
        binding.tipText.setText(R.string.nm_calendar_tip_2)
        binding.tipCardTwo.setDate(1, "xxxx.xx.xx")
        binding.tipCardTwo.setVisibility(View.VISIBLE)
        binding.dotOne.isSelected = false
        binding.dotTwo.isSelected = true
        // Card two starts past the right edge and slides to 0. Card one moves left by half the
        // dialog width plus its full width, leaving the screen.
        binding.tipCardTwo.translationX = width / 2f + binding.tipCardTwo.getWidth() / 2f
        binding.tipCard.animate().translationXBy(-width / 2f - binding.tipCard.getWidth())
        binding.tipCardTwo.animate().translationX(0f)
    }
}
