/*
 * Runs a scripted, numbered tutorial as an overlay on top of a GameLayout. startStep records the
 * mode and step and sends each step number to a showStepN method. Each of those sets highlights,
 * touch blocking, preset cells and a hand animation on the game view. It then calls showTip, whose
 * end callback calls startStep again with the next number, so the steps chain through the shared
 * step field. Every callback checks that step still equals the value it was scheduled for.
 * Skipping sets step to 0, so any advance that is still pending is dropped.
 */
package cn.weltalia.app.no.war.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.R
import com.cyvanix.framework.listener.TJAnimatorListener
import com.cyvanix.framework.utils.Tools
import app.util.viewAnimatorOnEnd as animOnEnd
import kotlinx.android.synthetic.main.game_layout.view.*
import kotlinx.android.synthetic.main.tutorials_layout.view.*

class TutorialsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Inflating the layout must come first, because every synthetic view reference used below
    // (courseLayer, tvSkip, ivHand) is resolved from it.
    init {
        inflate(context, R.layout.tutorials_layout, this)
        courseLayer.setHasBg(false)
        conTutorialsTipLayout.visibility = GONE
        Tools.setOnclickBackground(btTutorialsNext, false)
        // Skip tears down everything a step may have set up: it hides the overlay and tip, stops
        // the hand, removes the dim background, re-enables touch and restores both forced pop
        // targets to -1, the value steps 8 and 9 also restore.
        tvSkip.setOnClickListener {
            visibility = GONE
            conTutorialsTipLayout.visibility = GONE
            cancelAnimations()
            courseLayer.setHasBg(false)
            courseLayer.setCanTouch(true)
            // Setting step to 0 makes every pending "if (step == N)" check fail, so delayed
            // advances queued before the skip do nothing.
            step = 0
            gameLayout?.gameView?.resetState()
            gameLayout?.gameView?.mustBePopRow = -1
            gameLayout?.gameView?.mustBePopCol = -1

        }
        visibility = GONE
        ivHand.alpha = 0f
    }
    // Drives the pulsing scale of the hand icon between 0.9 and 1; one instance is reused for
    // every moveHandTo call.
    private val fingerAnimator = ValueAnimator.ofFloat(0.9f, 1f)
    private var gameLayout: GameLayout?=null
    private var mode = 0
    private var step = 0

    // Before the grow animation starts, the tip is reset to invisible and zero scale. The Next
    // button only gets its click listener after the tip has fully appeared, so a tap during the
    // animation does not reach this tip's callback.
    private fun showTip(textRes: Int, onEnd: () -> Unit) {
        // 先显示并确保初态
        conTutorialsTipLayout.alpha = 0f
        conTutorialsTipLayout.scaleX = 0f
        conTutorialsTipLayout.scaleY = 0f
        conTutorialsTipLayout.visibility = View.VISIBLE
        tvTutorialsTip.text = Html.fromHtml(resources.getString(textRes))
        conTutorialsTipLayout.animate().alpha(1f).scaleX(1f).scaleY(1f).animOnEnd {
            btTutorialsNext.setOnClickListener {
                // The listener first replaces itself with a no-op. A second tap, or a second
                // callOnClick from autoAdvance, then cannot run hideTip and onEnd twice.
                btTutorialsNext.setOnClickListener {
                    // Do nothing
                }
                hideTip(onEnd)
            }
        }
    }

    /**
     * 动画隐藏引导文字布局，然后执行回调
     */
    private fun hideTip(onEnd: () -> Unit) {
        // Stops the hand animations before the tip shrinks, so the hand does not keep looping into
        // the next step.
        cancelAnimations()
        conTutorialsTipLayout.animate()
            .alpha(0f).scaleX(0f).scaleY(0f)
            .animOnEnd {
                conTutorialsTipLayout.clearAnimation()
                // Highlights are cleared before onEnd, so the next step's showStepN always starts
                // from an empty highlight set.
                courseLayer.clearHighlights()
                onEnd()
            }
    }

    /**
     * 跳过引导
     */
    fun skipTutorial() {
        // Goes through the skip button's own listener, so skipping in code and by tap share one
        // teardown path.
        tvSkip.callOnClick()
    }

    /**
     * 开始一个引导步骤
     * @param gameLayout 游戏主布局
     * @param mode 引导分组
     * @param step 引导步骤，默认为下一步
     */
    fun startStep(gameLayout: GameLayout, mode: Int, step: Int = this.step + 1) {
        this.gameLayout = gameLayout
        visibility = VISIBLE
        courseLayer.clearHighlights()
        this.mode = mode
        this.step = step

        if (mode == GROUP_UPDATE_KILL) when (step) {
            1 -> showStep1(gameLayout)
            2 -> showStep4(gameLayout)
            3 -> showStep2(gameLayout)
            4 -> showStep3(gameLayout)
            5 -> showStep5(gameLayout)
            6 -> showStep6(gameLayout)
            7 -> showStep7(gameLayout)
            8 -> showStep8(gameLayout)
            9 -> showStep9(gameLayout)
        }
    }

    private fun showStep1(gameLayout: GameLayout){
        val gameView = gameLayout.gameView
        courseLayer.setHasBg(true)
        // Highlights the whole game view using its bounds in the parent, with touch blocked. This
        // first step also shows the Next and Skip buttons that later steps hide.
        courseLayer.addHighlight(
            RectF(
                gameView.left.toFloat(),
                gameView.top.toFloat(),
                gameView.right.toFloat(),
                gameView.bottom.toFloat()
            )
        )
        courseLayer.setCanTouch(false)
        btTutorialsNext.visibility = VISIBLE
        tvSkip.visibility= VISIBLE
        showTip(R.string.tutorials_welcome_step1) {
            // The default step argument turns 1 into 2, so the next call runs showStep4.
            if (step == 1) startStep(gameLayout, mode)
        }
    }
    private fun showStep2(gameLayout: GameLayout) {
        val gameView = gameLayout.gameView
        val cc = gameView.canvasConfig
        courseLayer.clearHighlights()

        courseLayer.setCanTouch(false)

        // 高亮两块区域
        val queueRect = RectF(
            cc.gridLeft() + gameView.left,
            cc.gridTop() + gameView.top,
            cc.gridLeft() + cc.gridWidth() + gameView.left,
            cc.gridTop() + cc.gridHeight() + gameView.top - cc.spacing() - cc.margin()
        )
        courseLayer.addHighlight(queueRect)

        val cellRect = RectF(
            cc.cellLeft() + gameView.left,
            cc.cellTop() + gameView.top,
            cc.cellLeft() + cc.cellWidth() + gameView.left - cc.spacing() - cc.margin(),
            cc.cellTop() + cc.cellHeight() + gameView.top
        )
        courseLayer.addHighlight(cellRect)



        showTip(R.string.tutorials_welcome_step2) {
            // This runs as logical step 3; advancing goes to step 4, which is showStep3.
            if (step == 3) startStep(gameLayout, mode)
        }
    }


    private fun showStep3(gameLayout: GameLayout)
    {
        val gameView = gameLayout.gameView
        val cc = gameView.canvasConfig
        courseLayer.setCanTouch(false)
        courseLayer.clearHighlights()
        val cellRect = RectF(
            cc.cellLeft() + gameView.left,
            cc.gridTop() + gameView.top,
            cc.cellLeft() + cc.cellWidth()  - cc.spacing() - cc.margin() + gameView.left,
            cc.gridTop() + cc.gridHeight()+ gameView.top - cc.spacing() - cc.margin()
        )
        courseLayer.addHighlight(cellRect)

        showTip(R.string.tutorials_welcome_step3) {
            if (step == 4) startStep(gameLayout, mode)
        }
    }

    private fun showStep4(gameLayout: GameLayout) {
        val gameView = gameLayout.gameView
        val llPaintSelect = gameLayout.llPaintSelect

        courseLayer.setCanTouch(false)

        courseLayer.clearHighlights()
        // Only this step highlights a view outside the game view, so it uses window coordinates,
        // adjusted for a display cutout, instead of a gameView offset.
        courseLayer.addHighlight(llPaintSelect.getViewRectInWindow())

        showTip(R.string.tutorials_welcome_step4) {
            // This runs as logical step 2, so advancing leads to step 3 (showStep2).
            if (step == 2) startStep(gameLayout, mode)
        }
    }

    private fun showStep5(gameLayout: GameLayout) {
        val gameView = gameLayout.gameView
        val cc = gameView.canvasConfig

        // 允许GameViewNew触摸
        courseLayer.setCanTouch(true)

        // 高亮第2行
        courseLayer.clearHighlights()
        val highlightEnd = RectF(
            cc.gridLeft() + gameView.left,
            cc.rowTop(2) + gameView.top,
            cc.cellLeft() + cc.cellWidth() - cc.margin(),
            cc.rowBottom(2) + gameView.top
        )
        courseLayer.addHighlight(highlightEnd)

        // 设置第2行各列的方块状态
        for (i in 0 until 5) {
            // Sets a state on columns 0 through 4 of row 2, the row that is highlighted and that
            // the hand drag moves along.
            gameView.setCellState(i, 2)
        }

        btTutorialsNext.visibility = GONE

        showTip(R.string.tutorials_welcome_step5) {
            // By the time this callback runs, hideTip has already shrunk the tip. The nested
            // hideTip animates from zero to zero and then runs its own callback, which resets the
            // board and advances after 500 ms.
            courseLayer.setCanTouch(false)
            hideTip {
                gameView.resetState()
                handler.postDelayed({ if (step == 5) startStep(gameLayout, mode) }, 500)
            }
        }

        startHandDrag(
            cc.cellLeft() + gameView.left,
            cc.cellLeft() + cc.cellWidth() - cc.margin(),
            cc.rowTop(2) + gameView.top + cc.cellSize()/2f
        )
    }

    private fun showStep6(gameLayout: GameLayout) {
        val gameView = gameLayout.gameView
        val cc = gameView.canvasConfig
        // 允许GameViewNew触摸
        courseLayer.setCanTouch(true)

        // 设置第1行第0、1、2、4列的方块状态
        courseLayer.clearHighlights()
        gameView.setCellState(0, 1)
        gameView.setCellState(1, 1)
        gameView.setCellState(2, 1)
        gameView.setCellState(4, 1)

        // The three rectangles mark, in row 1, the area left of the cell, the span from the cell
        // to column 2, and column 4. The arrows start at the quarter points of the first rectangle
        // and end at the bottom centres of the other two.
        val rectNoMove = RectF(
            cc.gridLeft() + gameView.left,
            cc.rowTop(1) + gameView.top,
            cc.cellLeft() - cc.margin() + gameView.left,
            cc.rowBottom(1) + gameView.top
        )

        val rectMove2 = RectF(
            cc.cellLeft() + gameView.left,
            cc.rowTop(1) + gameView.top,
            cc.columnRight(2) + gameView.left,
            cc.rowBottom(1) + gameView.top
        )

        val rectMove0 = RectF(
            cc.columnLeft(4),
            cc.rowTop(1) + gameView.top,
            cc.columnRight(4),
            cc.rowBottom(1) + gameView.top
        )

        // 箭头动画
        lineArrowView.addArrow(
            PointF(rectNoMove.centerX() - rectNoMove.width()/4f, rectNoMove.bottom),
            PointF(rectMove2.centerX(), rectMove2.bottom),
            1
        )
        lineArrowView.addArrow(
            PointF(rectNoMove.centerX() + rectNoMove.width()/4f, rectNoMove.bottom),
            PointF(rectMove0.centerX(), rectMove0.bottom),
            2
        )

        courseLayer.addHighlight(rectNoMove)
        courseLayer.addHighlight(rectMove2)
        courseLayer.addHighlight(rectMove0)

        // The Next button fades out rather than disappearing at once. Its alpha and visibility are
        // restored in the end callback below, because later steps set only visibility.
        btTutorialsNext.animate().alpha(0f).animOnEnd { btTutorialsNext.visibility = GONE }

        showTip(R.string.tutorials_welcome_step6) {
            hideTip {
                btTutorialsNext.alpha = 1f
                btTutorialsNext.visibility = VISIBLE
                gameView.resetState()
                lineArrowView.clearArrows()
                handler.postDelayed({ if (step == 6) startStep(gameLayout, mode) }, 500)
            }
        }

        startHandDrag(
            cc.cellLeft() + gameView.left,
            cc.cellLeft() + cc.cellWidth() - cc.margin(),
            cc.rowTop(1) + gameView.top + cc.cellSize()/2f
        )
    }

    private fun showStep7(gameLayout: GameLayout) {
        val gameView = gameLayout.gameView
        val cc = gameView.canvasConfig
        // 允许GameViewNew触摸
        courseLayer.setCanTouch(true)

        courseLayer.clearHighlights()
        val rectNoMove0 = RectF(
            cc.gridLeft() + gameView.left,
            cc.rowTop(1) + gameView.top,
            cc.cellLeft(),
            cc.rowBottom(1) + gameView.top
        )
        val rectMove2 = RectF(
            cc.columnLeft(2),
            cc.rowTop(1) + gameView.top,
            cc.columnRight(2),
            cc.rowBottom(1) + gameView.top
        )
        courseLayer.addHighlight(rectNoMove0)
        courseLayer.addHighlight(rectMove2)
        // Only column 2 of row 1 is set, and the hand pulses over that cell instead of dragging,
        // which is why step 7 is advanced by autoAdvanceLate.
        gameView.setCellState(2, 1)

        btTutorialsNext.visibility = GONE

        showTip(R.string.tutorials_welcome_step7) {
            hideTip {
                handler.postDelayed({ if (step == 7) startStep(gameLayout, mode) }, 500)
            }
        }

        moveHandTo(
            cc.columnLeft(2) + cc.cellSize()/2f,
            cc.rowTop(1) + gameView.top + + cc.cellSize()/2f
        )
    }

    private fun showStep8(gameLayout: GameLayout) {
        val gameView = gameLayout.gameView
        val cc = gameView.canvasConfig
        // 允许GameViewNew触摸
        courseLayer.setCanTouch(true)

        courseLayer.clearHighlights()

        // 设置第0行第0、1、3、4列的方块状态
        gameView.setCellState(0, 0)
        gameView.setCellState(1, 0)
        gameView.setCellState(3, 0)
        gameView.setCellState(4, 0)
        // Forces row 0 as the pop target for this step; it is set back to -1 once the tip's
        // callback runs.
        gameView.mustBePopRow = 0

        val rectNoMove1 = RectF(
            cc.gridLeft() + gameView.left,
            cc.rowTop(0) + gameView.top,
            cc.cellLeft() - cc.margin(),
            cc.rowBottom(0) + gameView.top
        )

        val rectMove1 = RectF(
            cc.cellLeft() + gameView.left,
            cc.rowTop(0) + gameView.top,
            cc.columnRight(1),
            cc.rowBottom(0) + gameView.top
        )

        val rectMove2 = RectF(
            cc.columnLeft(3),
            cc.rowTop(0) + gameView.top,
            cc.columnRight(4),
            cc.rowBottom(0) + gameView.top
        )

        // 箭头动画
        lineArrowView.addArrow(
            PointF(rectNoMove1.centerX() - rectNoMove1.width()/4f, rectNoMove1.bottom),
            PointF(rectMove1.centerX(), rectMove1.bottom),
            1
        )
        lineArrowView.addArrow(
            PointF(rectNoMove1.centerX() + rectNoMove1.width()/4f, rectNoMove1.bottom),
            PointF(rectMove2.centerX(), rectMove2.bottom),
            2
        )

        courseLayer.addHighlight(rectNoMove1)
        courseLayer.addHighlight(rectMove1)
        courseLayer.addHighlight(rectMove2)

        btTutorialsNext.visibility = GONE

        showTip(R.string.tutorials_welcome_step8) {
            hideTip {
                lineArrowView.clearArrows()
                gameView.resetState()
                gameView.mustBePopRow = -1
                handler.postDelayed({ if (step == 8) startStep(gameLayout, mode) }, 500)
            }
        }

        startHandDrag(
            cc.cellLeft() + gameView.left,
            cc.cellLeft() + cc.cellWidth() - cc.margin(),
            cc.rowTop(0) + gameView.top + cc.cellSize()/2f
        )
    }

    private fun showStep9(gameLayout: GameLayout) {
        val gameView = gameLayout.gameView
        val cc = gameView.canvasConfig
        // 允许GameViewNew触摸
        courseLayer.setCanTouch(true)

        courseLayer.clearHighlights()

        // Forces column 2 as the pop target. It is cleared as soon as the tip's callback starts,
        // before the hide animation, and the highlight spans that column from the cell's top edge
        // down to row 1.
        gameView.mustBePopCol = 2
        val rect2 = RectF(
            cc.columnLeft(2),
            cc.cellTop() + gameView.top,
            cc.columnRight(2),
            cc.rowBottom(1) + gameView.top
        )
        courseLayer.addHighlight(rect2)
        gameView.setCellState(2, 1)

        btTutorialsNext.visibility = GONE

        showTip(R.string.tutorials_welcome_step9) {
            gameView.mustBePopCol = -1
            // This is the last step: its callback hides the overlay and the skip button instead of
            // calling startStep again.
            hideTip {
                gameView.resetState()
                courseLayer.clearHighlights()
                courseLayer.setHasBg(false)
                visibility = GONE
                tvSkip.visibility = GONE
            }
        }

        moveHandTo(
            cc.columnLeft(2) + cc.cellSize()/2f,
            cc.rowTop(1) + gameView.top + cc.cellSize()/2f
        )
    }

    // 有刘海屏时，窗口坐标需扣除状态栏高度
    private fun View.getViewRectInWindow(): RectF {
        // On API 28 and above, when the window reports a non-empty display cutout, the status bar
        // height is subtracted from the window y. For example, a window y of 1800 with a 96 px
        // status bar gives a top of 1704. Otherwise the raw window location is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this@TutorialsLayout.rootWindowInsets.displayCutout?.let { cutout ->
                if (cutout.boundingRects.isNotEmpty()) {
                    val loc = intArrayOf(0, 0)
                    this.getLocationInWindow(loc)
                    val left = loc[0].toFloat()
                    val statusBarHeight = getStatusBarHeight(this@TutorialsLayout.context)
                    val top = loc[1].toFloat() - statusBarHeight
                    return RectF(
                        left,
                        top,
                        left + this.width,
                        top + this.height
                    )
                }
            }
        }
        val loc = intArrayOf(0, 0)
        this.getLocationInWindow(loc)
        val left = loc[0].toFloat()
        val top = loc[1].toFloat()
        return RectF(left, top, left + this.width, top + this.height)
    }

    // Looks up the platform's status_bar_height dimension by name and returns 0 when the
    // identifier is not found, in which case no offset is applied.
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 立即移动手指图标到指定位置，并展示一个点击动画
     */
    fun moveHandTo(x: Float, y: Float) {
        // The position is set through translation, so x and y must be in this overlay's coordinate
        // space; callers add gameView offsets where needed.
        ivHand.translationX = x
        ivHand.translationY = y
        ivHand.animate()
            .alpha(1f)

        fingerAnimator.repeatCount = ValueAnimator.INFINITE
        fingerAnimator.repeatMode = ValueAnimator.REVERSE
        fingerAnimator.duration = 560
        // Update listeners are removed first because the animator is shared. Without this, each
        // call would add another listener that writes the same scale.
        fingerAnimator.removeAllUpdateListeners()
        fingerAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            ivHand.scaleX = value
            ivHand.scaleY = value
        }
        fingerAnimator.start()
    }


    private var handAnimator: ValueAnimator? = null

    /**
     * 循环展示一个拖拽动画
     */
    private fun startHandDrag(x1: Float, x2: Float, y: Float) {
        ivHand.translationY = y
        // A new animator is created for each loop. It runs once from x1 to x2 over 1260 ms, since
        // repeatCount is left at its default of zero, so RESTART has no effect by itself.
        handAnimator = ValueAnimator.ofFloat(x1, x2)
        ivHand.animate().alpha(1f)
        handAnimator?.repeatMode = ValueAnimator.RESTART
        handAnimator?.duration = 1260
        handAnimator?.removeAllUpdateListeners()
        handAnimator?.removeAllListeners()
        handAnimator?.addUpdateListener {
            val value = it.animatedValue as Float
            ivHand.translationX = value
        }
        // The loop comes from this end listener: it fades the hand out and restarts the drag 800
        // ms later. One cycle therefore takes about 2060 ms.
        handAnimator?.addListener(object : TJAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                ivHand.animate().alpha(0f)
                handler?.postDelayed({
                    // cancel() on an Android animator also calls onAnimationEnd, so a restart is
                    // posted even after a cancel. cancelAnimations sets handAnimator to null, so
                    // this check stops that restart.
                    if (handAnimator != null) {
                        startHandDrag(x1, x2, y)
                    }
                }, 800)
            }
        })
        handAnimator?.start()
    }

    /**
     * 停止手指图标的循环动画
     */
    fun cancelAnimations() {
        fingerAnimator.cancel()
        handAnimator?.cancel()
        // The listeners are removed after cancel, so the end callback that cancel fires still
        // posts once; the null assignment below makes that post a no-op.
        handAnimator?.removeAllUpdateListeners()
        handAnimator?.removeAllListeners()
        handAnimator = null
        ivHand.animate().alpha(0f)
    }

    /**
     * 将手指图标移动到“下一步”按钮处，并展示一个点击动画
     */
    fun postMoveHand(){
        // The location is read inside post so it is taken after the button has been laid out. The
        // hand is placed at the button's window position.
        btTutorialsNext.post {
            val loc = intArrayOf(0, 0)
            btTutorialsNext.getLocationInWindow(loc)
            moveHandTo(loc[0].toFloat(), loc[1].toFloat())
        }
    }

    /**
     * 在第5、6、8步时触发“下一步”按钮
     */
    fun autoAdvanceEarly() {
        // callOnClick fires the listener even on a hidden button. In steps 5, 6 and 8 the Next
        // button is hidden, so this is how those steps reach the tip's callback. Before the tip
        // has finished appearing, the button still holds an earlier listener, usually the no-op,
        // so the call does nothing.
        if (mode == GROUP_UPDATE_KILL && (step == 5 || step == 6 || step == 8)) {
            btTutorialsNext.callOnClick()
        }
    }

    /**
     * 在第7、9步时触发“下一步”按钮
     */
    fun autoAdvanceLate() {
        // Covers the two steps (7 and 9) where the hand pulses on a single cell rather than
        // dragging. The same listener rules as autoAdvanceEarly apply.
        if (mode == GROUP_UPDATE_KILL && (step == 7|| step == 9)) {
            btTutorialsNext.callOnClick()
        }
    }

    companion object{
        /**
         * Only GROUP_UPDATE_KILL is handled by startStep and the autoAdvance methods.
         */
        const val GROUP_UPDATE_KILL = 1
        const val GROUP_WELCOME = 2
    }
}
