/*
 * Runs a scripted tutorial over a GameView. A numeric step field moves through a fixed sequence,
 * and at each step the code marks two cells to pair, updates a title, content and step-number
 * panel, and moves a hand image between those cells in a repeating loop. Progress comes from the
 * game's pair-popped and lines-popped callbacks and from the add-number button, each of which
 * calls the advanceFrom... method for the current step. Those methods make the transition when
 * first called, and when the hint loop calls them again they only replay the hint. All delayed
 * work shares one main-looper Handler and all pulses share one ValueAnimator, so close() clears
 * both.
 */
package app.dialog3

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.StringRes
import app.binding2.TutorialBinding
import com.app.brain.num.match.R
import com.app.brain.num.match.canvas.GameView
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.umeng.analytics.MobclickAgent
import common.NameMaskPolicy
import preferences.AppPreferences

/**
 * The ViewConstructor lint check is suppressed because the class only offers a constructor taking
 * a Context.
 */
@SuppressLint("ViewConstructor")
class TutorialDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_tutorial_layout) {

    /**
     * Bound against this dialog's own view tree, so the views are reachable once the property
     * initialisers finish.
     */
    private val viewBinding = TutorialBinding.bind(this)
    /**
     * Set only through setSoundPlayer. Every sound callback and the add-number click read it, so
     * they throw if it was never set.
     */
    private lateinit var mSoundPoolPlayer: SoundPoolPlayer
    /**
     * Uses the main looper so the posted hint loops touch views on the UI thread. close() drops
     * every pending callback at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs -1 before start, then 0, 1, 2, 21, 31, 41, 51, 61, 62, 63. Every posted runnable and
     * animation callback compares against it, so work left over from an earlier step does nothing
     * once the step has moved on.
     */
    private var step = -1
    /**
     * Milliseconds before a hint replays when the step has not changed since the last round.
     */
    private val firstDelay = 1200L
    /**
     * Milliseconds used right after a step transition and for every round of the intro hint.
     */
    private val shortDelay = 580L
    /**
     * One animator is shared by every pulse: the scale dips twice, 1 to 0.8 and back, then again.
     * pulseHand replaces its listeners each time it runs.
     */
    private val handAnimator: ValueAnimator =
        ValueAnimator.ofFloat(1f, 0.8f, 1f, 0.8f, 1f)

    init {
        // onRestart switches tutorial mode on again before it restarts the tutorial game.
        viewBinding.gameView.setTutorialMode(true)
    }

    /**
     * 获取 View 在屏幕中的位置
     * @return 坐标 int X int Y
     */
    private fun getScreenLocation(view: View): IntArray {
        val location = IntArray(2)
        // Fills the array with the view's left and top edge in screen pixels.
        view.getLocationOnScreen(location)
        return location
    }

    /**
     * 获取 View 在屏幕中的位置
     * @return 坐标  PointF(float X , float Y)
     */
    private fun getScreenPosition(view: View): PointF {
        val location = getScreenLocation(view)
        // Converted to floats so callers can offset it by half a view size.
        return PointF(location[0].toFloat(), location[1].toFloat())
    }

    /**
     * 点的位置偏移
     * @param index
     * @param pointArray
     * @return 偏移后的坐标 PointF(float X , float Y)
     */
    private fun getCellPoint(index: Int, pointArray: IntArray): PointF {
        // Adds the cell's offset inside the GameView to the GameView's screen origin. With the
        // view at (40, 300) and a cell offset of (120, 60), this gives (160, 360).
        val x = pointArray[0] + viewBinding.gameView.getCellX(index)
        val y = pointArray[1] + viewBinding.gameView.getCellY(index)
        return PointF(x, y)
    }

    private fun showTutorialInfo(
        @StringRes titleRes: Int,
        @StringRes contentRes: Int,
        stepNumber: Int
    ) {
        // Fades the panel out and swaps the texts only in the end callback, so the change is never
        // seen mid-fade.
        viewBinding.layoutInfo.animate()
            .alpha(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    viewBinding.tvTitle.setText(titleRes)
                    viewBinding.tvContent.setText(contentRes)
                    viewBinding.tvStep.text = resources.getString(R.string.nm_tutorial_step, stepNumber)
                    // layoutInfo.animate() returns the same animator object, and its listener
                    // stays attached. Without clearing it, the end of this fade-in would set the
                    // texts and start another fade-in.
                    viewBinding.layoutInfo.animate()
                        .alpha(1f)
                        .setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    /**
     * Slides the hand to target over 280 ms, then pulses it. onEnd runs only after the pulse ends,
     * which lets callers chain a move to the second cell.
     */
    private fun moveHandTo(target: PointF, onEnd: () -> Unit) {
        viewBinding.ivHand.animate()
            .translationX(target.x)
            .translationY(target.y)
            .setDuration(280)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    pulseHand(viewBinding.ivHand, onEnd)
                    // Clears the listener so later alpha fades on the same ivHand animator do not
                    // start another pulse.
                    viewBinding.ivHand.animate().setListener(null)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    /**
     * Drives scaleX and scaleY from the shared handAnimator for 1800 ms and calls onEnd when it
     * ends.
     */
    private fun pulseHand(view: View, onEnd: () -> Unit) {
        handAnimator.apply {
            // Old listeners are removed first because the animator is reused. Otherwise the onEnd
            // callbacks of earlier pulses would fire too.
            removeAllUpdateListeners()
            removeAllListeners()
            duration = 1800
            addUpdateListener {
                view.scaleX = it.animatedValue as Float
                view.scaleY = it.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Cancelling a ValueAnimator also delivers onAnimationEnd, so onEnd runs whenever
                // a step change cancels the pulse. The callers' step checks are what stop the old
                // hint chain.
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Turns game events into sounds and step transitions. The scoring, error, fail and start
     * callbacks are left empty.
     */
    inner class TutorialGameListener : GameView.OnGameViewListener {
        override fun onNextLevel(index: Int) {
            mSoundPoolPlayer.play(R.raw.snd_next_level)
        }

        override fun onScore(
            pairCount: Int,
            pairTotalScore: Float,
            rowClearedScore: Float
        ) {

        }

        override fun onPopLines() {
            mSoundPoolPlayer.play(R.raw.snd_row_cleared)

            // Step 41 can be finished either by a pair or by a line clear, so both this callback
            // and onPopPair advance it.
            if (step == 41) {
                advanceFromStep41Timed()
            } else if (step == 62) {
                advanceFromStep62Timed()
            } else if (viewBinding.gameView.getConfig().getGameInfoList().isEmpty()) {
                // Locks the board and hides the hand so nothing moves while the completion dialog
                // opens.
                viewBinding.gameView.clearChoose()
                viewBinding.gameView.setCanTouch(false)
                handAnimator.cancel()
                viewBinding.ivHand.animate().alpha(0f)
                // The completion dialog opens shortDelay (580 ms) after the last line clears, and
                // an analytics event is reported at that moment.
                handler.postDelayed({
                    MobclickAgent.onEvent(NameMaskPolicy.getAppContext(), "__cust_event_7")
                    TutorialCompleteDialog(
                        context,
                    )
                        .setListener(object : TutorialCompleteDialog.Listener {
                            override fun onClose() {
                                close()
                            }

                            // Resetting step to -1 makes showIntro run its step-0 setup again on
                            // the fresh tutorial game.
                            override fun onRestart() {
                                viewBinding.gameView.setTutorialMode(true)
                                viewBinding.gameView.startGame("tutorial")
                                step = -1
                                showIntro()
                            }
                        })
                        .show()
                }, shortDelay)
            }
        }

        /**
         * Maps the current step to the method that leaves it: 0, 1, 2, 21, 31 and 41 each advance
         * on a popped pair. Pairs at other steps only play the sound.
         */
        override fun onPopPair() {
            mSoundPoolPlayer.play(R.raw.snd_pair_cleared)

            if (step == 0) {
                advanceFromStep0Timed()
            } else if (step == 1) {
                advanceFromStep1Timed()
            } else if (step == 2) {
                advanceFromStep2Timed()
            } else if (step == 21) {
                advanceFromStep21Timed()
            } else if (step == 31) {
                advanceFromStep31Timed()
            } else if (step == 41) {
                advanceFromStep41Timed()
            } else if (step == 61) {
                advanceFromStep61Timed()
            }
        }

        override fun onError() {

        }

        override fun onFail() {

        }

        override fun onStart() {

        }

        override fun onTap() {
            mSoundPoolPlayer.play(R.raw.tap)
        }
    }

    /**
     * Wires the skip and add-number buttons, starts the tutorial game, attaches the listener and
     * begins the intro at step 0.
     */
    override fun initView(context: Context) {
        setTitleBannerMargin(viewBinding.ivSkip)
        viewBinding.ivSkip.setOnClickListener {
            close()
        }
        // Kept hidden until step 41 makes it visible. INVISIBLE rather than GONE keeps its space
        // in the layout.
        viewBinding.btAddNumber.setVisibility(View.INVISIBLE)
        viewBinding.btAddNumber.setOnClickListener {
            // Clicks are ignored outside step 51, so the button only works while the tutorial asks
            // for it.
            if (step == 51) {
                mSoundPoolPlayer.play(R.raw.scanning)
                viewBinding.gameView.addNumbers()
                advanceFromStep51Timed()
            }
        }
        viewBinding.gameView.startGame("tutorial")
        viewBinding.gameView.setOnGameViewListener(TutorialGameListener())
        step = -1
        showIntro()
        MobclickAgent.onEvent(NameMaskPolicy.getAppContext(), "__cust_event_6")
    }

    override fun onShow() {}

    /**
     * Starts step 0 on cells 2 and 3 and loops the hand between them until onPopPair moves the
     * step on.
     */
    private fun showIntro() {
        val chooseIndices = intArrayOf(2, 3)
        // Only the first call does the setup. The loop calls back in with step already 0, so later
        // rounds only replay the hint.
        if (step == -1) {
            step = 0
            viewBinding.gameView.setTutorialChooseIndex(chooseIndices)
            showTutorialInfo(R.string.nm_tutorial_info_title_1, R.string.nm_tutorial_info_content_1, 1)
        }

        // Each round waits shortDelay. Every stage re-checks step because a pair may be popped
        // mid-animation.
        handler.postDelayed({
            if (step == 0) {
                viewBinding.ivHand.animate().alpha(1f).start()
                // The GameView's position is read once per round, so both cells of that round use
                // the same origin.
                val pointArray = getScreenLocation(viewBinding.gameView)
                moveHandTo(getCellPoint(2, pointArray)) {
                    if (step == 0) {
                        moveHandTo(getCellPoint(3, pointArray)) {
                            if (step == 0) {
                                viewBinding.ivHand.animate().alpha(0f).start()
                                showIntro()
                            }
                        }
                    }
                }
            }
        }, shortDelay)
    }

    /**
     * Stops every pending runnable and animation before the dialog closes, then records that the
     * tutorial should not show again.
     */
    override fun close() {
        handler.removeCallbacksAndMessages(null)
        viewBinding.ivHand.animate().setListener(null).cancel()
        // Listeners are removed before cancel, so the end callback that cancel delivers cannot run
        // a pulse's onEnd and restart a hint.
        handAnimator.removeAllListeners()
        handAnimator.cancel()
        super.close()
        AppPreferences.Companion.setShowTutorial(false)
    }

    /**
     * Each advanceFrom method works the same way. When called while step still equals its source
     * step, it clears the choice, stops the hand and sets the next step. It then marks the next
     * pair and posts a hint loop guarded by the new step. The loop ends by calling the method
     * again, which now skips the transition and only replays the hint.
     */
    private fun advanceFromStep0Timed() {
        // For example, the first call with step 0 moves to step 1 and waits 580 ms. The replay
        // call finds step already 1, keeps 1200, and so waits 1200 ms.
        var delay = firstDelay
        if (step == 0) {
            viewBinding.gameView.clearChoose()
            handAnimator.cancel()
            viewBinding.ivHand.animate().alpha(0f)
            step = 1
            delay = shortDelay
        }

        // Applied on every call, including replays, and always to the same two cells 0 and 5.
        val chooseIndices = intArrayOf(0, 5)
        viewBinding.gameView.setTutorialChooseIndex(chooseIndices)
        handler.postDelayed({
            if (step == 1) {
                viewBinding.ivHand.animate().alpha(1f).start()
                val pointArray = getScreenLocation(viewBinding.gameView)
                moveHandTo(getCellPoint(chooseIndices[0], pointArray)) {
                    if (step == 1) {
                        moveHandTo(getCellPoint(chooseIndices[1], pointArray)) {
                            if (step == 1) {
                                viewBinding.ivHand.animate().alpha(0f).start()
                                advanceFromStep0Timed()
                            }
                        }
                    }
                }
            }
        }, delay)
    }

    /**
     * Moves step 1 to 2 with cells 6 and 7. The info panel keeps showing the first tip.
     */
    private fun advanceFromStep1Timed() {
        var delay = firstDelay
        if (step == 1) {
            viewBinding.gameView.clearChoose()
            handAnimator.cancel()
            viewBinding.ivHand.animate().alpha(0f)
            step = 2
            delay = shortDelay
        }

        val chooseIndices = intArrayOf(6, 7)
        viewBinding.gameView.setTutorialChooseIndex(chooseIndices)
        handler.postDelayed({
            if (step == 2) {
                viewBinding.ivHand.animate().alpha(1f).start()
                val pointArray = getScreenLocation(viewBinding.gameView)
                moveHandTo(getCellPoint(chooseIndices[0], pointArray)) {
                    if (step == 2) {
                        moveHandTo(getCellPoint(chooseIndices[1], pointArray)) {
                            if (step == 2) {
                                viewBinding.ivHand.animate().alpha(0f).start()
                                advanceFromStep1Timed()
                            }
                        }
                    }
                }
            }
        }, delay)
    }

    /**
     * Moves step 2 to 21 with cells 8 and 14 and shows tip 2. Here the choice and the panel update
     * sit inside the guard, so replays leave them unchanged.
     */
    private fun advanceFromStep2Timed() {
        var delay = firstDelay
        val chooseIndices = intArrayOf(8, 14)
        if (step == 2) {
            viewBinding.gameView.clearChoose()
            handAnimator.cancel()
            viewBinding.ivHand.animate().alpha(0f)
            step = 21
            delay = shortDelay

            viewBinding.gameView.setTutorialChooseIndex(chooseIndices)
            showTutorialInfo(
                R.string.nm_tutorial_info_title_2,
                R.string.nm_tutorial_info_content_2,
                2
            )
        }

        handler.postDelayed({
            if (step == 21) {
                viewBinding.ivHand.animate().alpha(1f).start()
                val pointArray = getScreenLocation(viewBinding.gameView)
                moveHandTo(getCellPoint(chooseIndices[0], pointArray)) {
                    if (step == 21) {
                        moveHandTo(getCellPoint(chooseIndices[1], pointArray)) {
                            if (step == 21) {
                                viewBinding.ivHand.animate().alpha(0f).start()
                                advanceFromStep2Timed()
                            }
                        }
                    }
                }
            }
        }, delay)
    }

    /**
     * Moves step 21 to 31 with cells 1 and 13. The panel update sits outside the guard, so each
     * replay fades tip 3 out and back in.
     */
    private fun advanceFromStep21Timed() {
        var delay = firstDelay
        val chooseIndices = intArrayOf(1, 13)
        if (step == 21) {
            viewBinding.gameView.clearChoose()
            handAnimator.cancel()
            viewBinding.ivHand.animate().alpha(0f)
            step = 31
            delay = shortDelay
        }

        viewBinding.gameView.setTutorialChooseIndex(chooseIndices)
        showTutorialInfo(
            R.string.nm_tutorial_info_title_3,
            R.string.nm_tutorial_info_content_3,
            3
        )

        handler.postDelayed({
            if (step == 31) {
                viewBinding.ivHand.animate().alpha(1f).start()
                val pointArray = getScreenLocation(viewBinding.gameView)
                moveHandTo(getCellPoint(chooseIndices[0], pointArray)) {
                    if (step == 31) {
                        moveHandTo(getCellPoint(chooseIndices[1], pointArray)) {
                            if (step == 31) {
                                viewBinding.ivHand.animate().alpha(0f).start()
                                advanceFromStep21Timed()
                            }
                        }
                    }
                }
            }
        }, delay)
    }

    /**
     * Moves step 31 to 41 with cells 9 and 10, showing tip 4 on each call.
     */
    private fun advanceFromStep31Timed() {
        var delay = firstDelay
        val chooseIndices = intArrayOf(9, 10)
        if (step == 31) {
            viewBinding.gameView.clearChoose()
            handAnimator.cancel()
            viewBinding.ivHand.animate().alpha(0f)
            step = 41
            delay = shortDelay
        }

        viewBinding.gameView.setTutorialChooseIndex(chooseIndices)
        showTutorialInfo(
            R.string.nm_tutorial_info_title_4,
            R.string.nm_tutorial_info_content_4,
            4
        )

        handler.postDelayed({
            if (step == 41) {
                viewBinding.ivHand.animate().alpha(1f).start()
                val pointArray = getScreenLocation(viewBinding.gameView)
                moveHandTo(getCellPoint(chooseIndices[0], pointArray)) {
                    if (step == 41) {
                        moveHandTo(getCellPoint(chooseIndices[1], pointArray)) {
                            if (step == 41) {
                                viewBinding.ivHand.animate().alpha(0f).start()
                                advanceFromStep31Timed()
                            }
                        }
                    }
                }
            }
        }, delay)
    }

    /**
     * Moves step 41 to 51. It locks board touch, reveals the add-number button and points the hand
     * at the button's centre instead of at cells.
     */
    private fun advanceFromStep41Timed() {
        var delay = firstDelay
        if (step == 41) {
            viewBinding.gameView.clearChoose()
            viewBinding.gameView.setCanTouch(false)
            handAnimator.cancel()
            viewBinding.ivHand.animate().alpha(0f)
            step = 51
            viewBinding.btAddNumber.visibility = View.VISIBLE
            viewBinding.btAddNumber.animate().alpha(1f)
            delay = shortDelay
        }

        showTutorialInfo(R.string.nm_tutorial_info_title_5, R.string.nm_tutorial_info_content_5, 5)

        handler.postDelayed({
            if (step == 51) {
                viewBinding.ivHand.animate().alpha(1f).start()
                val point = getScreenPosition(viewBinding.btAddNumber)
                // Moves the top-left corner to the centre. A button at (500, 1600) sized 200 by
                // 120 gives (600, 1660).
                point.offset(viewBinding.btAddNumber.width / 2f, viewBinding.btAddNumber.height / 2f)
                moveHandTo(point) {
                    if (step == 51) {
                        // The hand is not faded here. The replay call waits 1200 ms and slides it
                        // back to the same centre.
                        advanceFromStep41Timed()
                    }
                }
            }
        }, delay)
    }

    /**
     * Called from the add-number click after addNumbers. It moves step 51 to 61, fades the button,
     * marks cells 7 and 12 and shows tip 6.
     */
    private fun advanceFromStep51Timed() {
        var delay = firstDelay
        val chooseIndices = intArrayOf(7, 12)
        if (step == 51) {
            viewBinding.gameView.clearChoose()
            viewBinding.gameView.setCanTouch(false)
            handAnimator.cancel()
            viewBinding.ivHand.animate().alpha(0f)
            step = 61
            viewBinding.btAddNumber.animate().alpha(0f)
            delay = shortDelay
        }

        viewBinding.gameView.setTutorialChooseIndex(chooseIndices)
        showTutorialInfo(R.string.nm_tutorial_info_title_6, R.string.nm_tutorial_info_content_6, 6)

        handler.postDelayed({
            if (step == 61) {
                viewBinding.ivHand.animate().alpha(1f).start()
                val pointArray = getScreenLocation(viewBinding.gameView)
                moveHandTo(getCellPoint(chooseIndices[0], pointArray)) {
                    if (step == 61) {
                        moveHandTo(getCellPoint(chooseIndices[1], pointArray)) {
                            if (step == 61) {
                                viewBinding.ivHand.animate().alpha(0f).start()
                                advanceFromStep51Timed()
                            }
                        }
                    }
                }
            }
        }, delay)
    }

    /**
     * Moves step 61 to 62 with cells 6 and 11. Step 62 is left by onPopLines, not by a pair.
     */
    private fun advanceFromStep61Timed() {
        var delay = firstDelay
        val chooseIndices = intArrayOf(6, 11)
        if (step == 61) {
            viewBinding.gameView.clearChoose()
            viewBinding.gameView.setCanTouch(false)
            handAnimator.cancel()
            viewBinding.ivHand.animate().alpha(0f)
            step = 62
            viewBinding.btAddNumber.animate().alpha(0f)
            delay = shortDelay
        }

        viewBinding.gameView.setTutorialChooseIndex(chooseIndices)

        handler.postDelayed({
            if (step == 62) {
                viewBinding.ivHand.animate().alpha(1f).start()
                val pointArray = getScreenLocation(viewBinding.gameView)
                moveHandTo(getCellPoint(chooseIndices[0], pointArray)) {
                    if (step == 62) {
                        moveHandTo(getCellPoint(chooseIndices[1], pointArray)) {
                            if (step == 62) {
                                viewBinding.ivHand.animate().alpha(0f).start()
                                advanceFromStep61Timed()
                            }
                        }
                    }
                }
            }
        }, delay)
    }

    /**
     * Moves step 62 to 63 with cells 4 and 5. At step 63, a line clear that empties the game info
     * list opens the completion dialog.
     */
    private fun advanceFromStep62Timed() {
        var delay = firstDelay
        val chooseIndices = intArrayOf(4, 5)
        if (step == 62) {
            viewBinding.gameView.clearChoose()
            viewBinding.gameView.setCanTouch(false)
            handAnimator.cancel()
            viewBinding.ivHand.animate().alpha(0f)
            step = 63
            viewBinding.btAddNumber.animate().alpha(0f)
            delay = shortDelay
        }

        viewBinding.gameView.setTutorialChooseIndex(chooseIndices)

        handler.postDelayed({
            if (step == 63) {
                viewBinding.ivHand.animate().alpha(1f).start()
                val pointArray = getScreenLocation(viewBinding.gameView)
                moveHandTo(getCellPoint(chooseIndices[0], pointArray)) {
                    if (step == 63) {
                        moveHandTo(getCellPoint(chooseIndices[1], pointArray)) {
                            if (step == 63) {
                                viewBinding.ivHand.animate().alpha(0f).start()
                                advanceFromStep62Timed()
                            }
                        }
                    }
                }
            }
        }, delay)
    }

    /**
     * Returns this so the call can be chained after the constructor. It must run before any sound
     * is played.
     */
    fun setSoundPlayer(player: SoundPoolPlayer): TutorialDialog {
        this.mSoundPoolPlayer = player
        return this
    }
}
