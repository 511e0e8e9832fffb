/*
 * Runs a two-screen Sudoku tutorial inside one FrameLayout. It moves between screens by fading out
 * the current screen, clearing the frame and loading the next one. The first screen slides in an
 * explanatory text and then reveals a next button. The second screen shows a partly filled puzzle
 * and a number keyboard, and it moves through its puzzle steps only when the expected number is
 * entered for the current step. Tip changes are chained through animation end callbacks and
 * delayed handler posts, so each stage starts only after the previous tip has finished animating.
 * Every way out (skip, back, or the completion dialog closing) goes through finishTutorial.
 */
package com.cyvanix.forum.sudoku.activity

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.dialog4.CompleteTutorialDialog

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.activity.index.IndexActivity
import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.info.ui.SudokuConfigInfo
import com.cyvanix.forum.sudoku.ui.NumKeyboardView
import com.cyvanix.forum.sudoku.ui.SudokuTutorialView
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.UMengUtil
import app.util.doOnEnd as doOnAnimEnd
import app.util.tintImage
import com.cyvanix.framework.utils.Tools

class TutorialActivity : AppActivity() {
    /**
     * Selects the screen onLoadData builds: 1 is the text intro and 2 is the puzzle. advanceStep
     * increments it, and any other value makes onLoadData build nothing.
     */
    private var tutorialStep = 1

    /**
     * Created once on first use, so the dismiss listener and the completion callback set up in
     * showStepTwo both refer to the same dialog.
     */
    private val dialog: CompleteTutorialDialog by lazy {
        CompleteTutorialDialog(this)
    }

    override fun onInitTheme(theme: AppThemeEnum) {
        setStatusBarColor(theme.titleColor)
        findViewById<LinearLayout>(R.id.llLayout).setBackgroundColor(theme.bgColor)
        findViewById<RelativeLayout>(R.id.rlTitle).setBackgroundColor(theme.titleColor)
        findViewById<AppCompatImageView>(R.id.ivBack).tintImage(theme.textTitleColor)
        findViewById<TextView>(R.id.tvTitle).setTextColor(theme.textTitleColor)
        findViewById<TextView>(R.id.tvSkip).setTextColor(theme.textTitleColor)

    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
    }

    /**
     * Inflates the layout and wires up skip and back. Both leave through finishTutorial and report
     * an analytics event, and Tools.cantOnclik drops rapid repeat taps.
     */
    override fun onInitView() {
        setContentView(R.layout.tutorial_activity_layout)
        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            finishTutorial()
            UMengUtil.onEvent(this, "tutorial_skip_first")
        }
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            if (Tools.cantOnclik()) return@setOnClickListener
            // Read the flag before finishTutorial() clears it
            val isFirst: Boolean = AppConfigUtil.IS_FIRST_TUTORIAL.get()
            finishTutorial()
            UMengUtil.onEvent(this, if (isFirst) "tutorial_skip_first" else "tutorial_skip_menu" )
        }
        // The skip label appears only on the first run. INVISIBLE keeps its space in the title
        // bar. The begin event records whether the tutorial was opened on first launch or from the
        // menu.
        AppConfigUtil.IS_FIRST_TUTORIAL.get<Boolean>().let {
            findViewById<TextView>(R.id.tvSkip).apply {
                visibility = if(it) View.VISIBLE else View.INVISIBLE
            }
            UMengUtil.onEvent(this,if(it) "tutorial_begin_first" else  "tutorial_begin_menu")
        }
    }

    /**
     * Called at startup and again by advanceStep once the frame has been emptied, so tutorialStep
     * alone decides which screen is inflated.
     */
    override fun onLoadData() {
        when(tutorialStep){
            1 -> showStepOne()
            2 -> showStepTwo()
        }
    }

    /**
     * Builds the intro screen with HTML-formatted text and a mask chosen by whether the theme is
     * black. The text and next button start fully transparent so animateTutorialText can reveal
     * them.
     */
    private fun showStepOne() {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.tutorial_activity_step_1_layout, null)
        view.findViewById<TextView>(R.id.tvText).apply {
            text = Html.fromHtml(getString(R.string.tutorial_step_1_text))
        }
        findViewById<FrameLayout>(R.id.frameLayout).addView(view)
        view.findViewById<TextView>(R.id.tvText).alpha = 0f
        if(appTheme.isBlack){
            view.findViewById<View>(R.id.tvMask).setBackgroundResource(R.drawable.tutorial_step_1_black_mask)
        }else{
            view.findViewById<View>(R.id.tvMask).setBackgroundResource(R.drawable.tutorial_step_1_mask)
        }
        view.findViewById<TextView>(R.id.tvText).apply {
            setTextColor(appTheme.textColor)
        }
        // The next button stays clickable while transparent. onNextClicked disables it on the
        // first accepted tap, so advanceStep runs once.
        view.findViewById<TextView>(R.id.tvNext).apply {
            alpha = 0f
            setOnClickListener {
                onNextClicked(view, it)
            }
        }
        // Deferred to a later main-thread message so the view added above has been laid out, and
        // animateTutorialText reads a real text height instead of 0.
        handler.post {
            animateTutorialText(view)
        }
    }

    /**
     * Builds the puzzle screen. The grid and keyboard are themed, the grid is loaded with the
     * puzzle and a starting selection, and keyboard input drives a fixed script of expected
     * entries.
     */
    private fun showStepTwo() {
        // Tutorial puzzle; 0 marks an empty cell
        val sudoku = arrayOf(intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9),
            intArrayOf(4, 0, 6, 7, 0, 9, 1, 2, 3),
            intArrayOf(7, 8, 9, 1, 2, 3, 4, 5, 6),
            intArrayOf(2, 3, 1, 5, 6, 4, 8, 9, 7),
            intArrayOf(5, 0, 4, 8, 0, 7, 2, 3, 1),
            intArrayOf(8, 9, 7, 2, 3, 1, 5, 6, 4),
            intArrayOf(3, 1, 2, 6, 4, 5, 9, 7, 8),
            intArrayOf(6, 4, 5, 9, 7, 8, 0, 0, 2),
            intArrayOf(9, 7, 8, 3, 1, 2, 6, 4, 5))

        val view = LayoutInflater.from(this)
            .inflate(R.layout.tutorial_activity_step_2_layout, null)
        view.findViewById<SudokuTutorialView>(R.id.sudokuView).setTheme(appTheme)
        view.findViewById<NumKeyboardView>(R.id.numKeyboardView).setTheme(appTheme)
        // Closing the completion dialog in any way ends the tutorial through finishTutorial.
        dialog.setOnDismissListener {
            finishTutorial()
        }
        // Row index 1 holds 4,0,6,7,0,9,1,2,3, so 5 and 8 are missing. Column index 1 lacks 5 and
        // 6. The preselected cell at row 1, column 1 therefore needs 5, which is the number step 1
        // expects below.
        SudokuConfigInfo(sudoku,1).let {
            it.chooseCol = 1
            it.chooseRow = 1
            view.findViewById<SudokuTutorialView>(R.id.sudokuView).alpha = 0f
            view.findViewById<SudokuTutorialView>(R.id.sudokuView).setConfigInfo(it)
            view.findViewById<SudokuTutorialView>(R.id.sudokuView).onSudokuListener = object : SudokuTutorialView.OnSudokuListener{
                override fun onComplete() {
                    dialog.showTutorialCompleteState()
                }

            }
            view.findViewById<SudokuTutorialView>(R.id.sudokuView).animate().alpha(1f)
            view.findViewById<TextView>(R.id.tvTip).apply {
                alpha = 0f
                // Empty follow-up: after the first tip the screen simply waits for keyboard input.
                showTipText(this,R.string.tutorial_step_2_1_tip){
                }
            }
            view.findViewById<NumKeyboardView>(R.id.numKeyboardView).apply {
                alpha = 0f
                animate().alpha(1f)
                tutorialMod = true
                onItemClickListener = object : NumKeyboardView.OnItemClickListener{
                    override fun onSignChanged(isSign: Boolean) {

                    }

                    // Each number goes to the grid first, and step is read after selectNumber, so
                    // it reflects any change that call made. The script only moves on for the
                    // pairs step 1 and 5, step 2 and 8, step 3 and 6, step 4 and 9, step 5 and 3.
                    // Any other entry leaves the tip as it is.
                    override fun onNumberSelected(num: Int) {
                        view.findViewById<SudokuTutorialView>(R.id.sudokuView).selectNumber(num)
                        val step = view.findViewById<SudokuTutorialView>(R.id.sudokuView).step
                        if(step ==1 && num == 5){
                            showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_success_1_tip){
                                // The 580 ms pause keeps the success tip readable before it fades
                                // out and the grid is moved to step 2 while no tip is visible.
                                this@TutorialActivity.handler.postDelayed({
                                    fadeOutTip(view.findViewById(R.id.tvTip)){
                                        view.findViewById<SudokuTutorialView>(R.id.sudokuView).startStep2()
                                        showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_2_tip){

                                        }
                                    }
                                },580L)
                            }
                        }else if(step == 2 && num == 8){
                            showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_success_2_tip){
                                this@TutorialActivity.handler.postDelayed({
                                    fadeOutTip(view.findViewById(R.id.tvTip)){
                                        view.findViewById<SudokuTutorialView>(R.id.sudokuView).startStep3()
                                        showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_3_tip){
                                        }
                                    }
                                },580L)
                            }
                        }else if(step ==3 && num ==6){
                            // After step 3 the grid is not advanced here. Two tips are shown 880
                            // ms apart, then tvNext2 is enabled and faded in, and onNext2Clicked
                            // later starts step 4.
                            showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_success_3_tip){
                                this@TutorialActivity.handler.postDelayed({
                                    fadeOutTip(view.findViewById(R.id.tvTip)){

                                        showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_4_tip){
                                            this@TutorialActivity.handler.postDelayed({
                                                showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_4_1_tip) {
                                                    view.findViewById<TextView>(R.id.tvNext2).isClickable = true
                                                    view.findViewById<TextView>(R.id.tvNext2).animate().alpha(1f)
                                                }
                                            },880L)
                                        }
                                    }
                                },580L)
                            }
                        }else if(step == 4 && num ==9){
                            // Step 4 reuses the first success tip. In this branch and the next, no
                            // fadeOutTip is used, because showTipText itself shrinks and fades out
                            // the old text.
                            showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_success_1_tip){
                                this@TutorialActivity.handler.postDelayed({
                                    view.findViewById<SudokuTutorialView>(R.id.sudokuView).startStep5()
                                    showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_6_tip){
                                    }
                                },580L)
                            }
                        }else if(step ==5 && num ==3) {
                            showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_success_2_tip){
                                this@TutorialActivity.handler.postDelayed({
                                    // Steps 5 and 6 both display the same follow-up tip, so at
                                    // this point the tip visibly reanimates to unchanged text.
                                    view.findViewById<SudokuTutorialView>(R.id.sudokuView).startStep6()
                                    showTipText(view.findViewById<TextView>(R.id.tvTip),R.string.tutorial_step_2_6_tip){
                                    }
                                },580L)
                            }
                        }
                    }

                    override fun onResetClick() {
                    }

                }
            }
            // tvNext2 stays hidden and unclickable until the step 3 success sequence enables it.
            view.findViewById<TextView>(R.id.tvNext2).apply {
                alpha = 0f
                setOnClickListener {
                    onNext2Clicked(view,it)
                }
                // Set after the listener, which makes the view clickable again.
                isClickable = false
            }
        }
        findViewById<FrameLayout>(R.id.frameLayout).addView(view)
    }

    /**
     * On the first run the flag is cleared before opening the index screen, so later launches are
     * not treated as the first run. Otherwise the activity only finishes.
     */
    private fun finishTutorial() {
        AppConfigUtil.IS_FIRST_TUTORIAL.apply {
            val isFirst: Boolean = get()
            if(isFirst){
                set(false)
                startActivityAndFinish(IndexActivity::class.java)
            }else{
                finish()
            }
        }
    }

    /**
     * Debounced, and the button is disabled before advancing, so a second tap during the 380 ms
     * fade cannot increment tutorialStep twice.
     */
    private fun onNextClicked(view: View, it: View) {
        if (Tools.cantOnclik()) return
        it.isClickable = false
        advanceStep(view)
    }

    /**
     * Moves the grid to step 4, fades out the button and then makes it unclickable, and swaps in
     * the step 5 tip.
     */
    private fun onNext2Clicked(view: View, it: View) {
        view.findViewById<SudokuTutorialView>(R.id.sudokuView).startStep4()
        view.findViewById<TextView>(R.id.tvNext2).animate().alpha(0f).doOnAnimEnd {
            view.findViewById<TextView>(R.id.tvNext2).isClickable = false
        }
        view.findViewById<TextView>(R.id.tvTip).apply {
            showTipText(this,R.string.tutorial_step_2_5_tip){
            }
        }
    }

    /**
     * Increments tutorialStep first, so the onLoadData call at the end of the 380 ms fade builds
     * the next screen. The frame is emptied just before that, so the old screen is removed. For
     * example, from step 1 the step becomes 2 and the puzzle screen replaces the intro.
     */
    private fun advanceStep(view: View) {
        tutorialStep ++

        view.animate()
            .setDuration(380L).alpha(0f)
            .doOnAnimEnd {
                findViewById<FrameLayout>(R.id.frameLayout).removeAllViews()
                onLoadData()
            }
    }

    /**
     * Places the text one full height below its resting spot and slides it up while fading it in
     * over 1800 ms. For example, a 300 px tall text starts at translationY 300 and ends at 0. Only
     * after that does the next button fade in.
     */
    private fun animateTutorialText(view: View) {
        view.findViewById<TextView>(R.id.tvText).apply {
            translationY = this.height.toFloat()
            animate()
                .translationY(0f).alpha(1f)
                .setDuration(1800L)
                .doOnAnimEnd {
                    view.findViewById<TextView>(R.id.tvNext).animate()
                        .alpha(1f)
                }
        }
    }

    /**
     * Swaps the tip in two phases. It shrinks the tip to half size and fades it out, sets the new
     * string, then grows it back to full size with an overshoot. actionOnEnd runs only after the
     * second phase ends, which is what lets callers chain tips and delays.
     */
    private fun showTipText(tvTip: TextView, resId: Int,actionOnEnd: () -> Unit) {
        tvTip.animate().scaleY(0.5f).scaleX(0.5f)
            .alpha(0f)
            .doOnAnimEnd {
                tvTip.setText(resId)
                tvTip.animate().scaleY(1f)
                    .scaleX(1f)
                    .alpha(1f)
                    .setInterpolator(OvershootInterpolator())
                    .doOnAnimEnd {
                        actionOnEnd()
                    }
            }
    }
    /**
     * Performs the same shrink and fade as the first phase of showTipText without changing the
     * text. It is used when the grid must change while no tip is visible.
     */
    private fun fadeOutTip(tvTip: TextView, actionOnEnd: () -> Unit) {
        tvTip.animate().alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .doOnAnimEnd {
                actionOnEnd()
            }
    }

}
