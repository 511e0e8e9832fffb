/*
 * Strip showing the current level slot with its two following slots and, once LevelManager reports
 * no more base levels, a three-way difficulty picker. Tapping a difficulty image stores the type
 * in LevelManager and redraws everything through refreshLevelPosition, which is the only place
 * images, labels and the checkpoint background are set. Each window focus gain redraws the strip
 * and may start a bouncing, fading tip above the picker. Losing focus stops that animation.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.LevelManager
import com.makeramen.roundedimageview.RoundedImageView
import com.cyvanix.framework.utils.Tools
import app.util.doOnEnd as onEnd

/**
 * 级别位置布局组件
 */
class LevelPositionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so tvLevelTypeTip is looked up only after init has inflated the layout. The same
     * animator instance is reconfigured and restarted on every focus gain.
     */
    private val translateAnimation by lazy {
        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvLevelTypeTip), "translationY", -10f, 0f)
    }

    /**
     * refreshLevelPosition runs before setupViews; it does not depend on the click listeners.
     */
    init {
        inflate(context, R.layout.index_level_position_layout, this)
        refreshLevelPosition()
        setupViews()
    }

    private fun setupViews() {
        findViewById<View>(R.id.ivLevelType1).setOnClickListener { onLevelType1Click(it) }
        findViewById<View>(R.id.ivLevelType2).setOnClickListener { onLevelType2Click(it) }
        findViewById<View>(R.id.ivLevelType3).setOnClickListener { onLevelType3Click(it) }
    }

    private fun onLevelType1Click(view: View) {
        if (Tools.cantOnclik()) return
        // Each type button stores its type and redraws at once, so the selected image and
        // checkpoint background switch in the same tap.
        LevelManager.switchLevelType(1)
        refreshLevelPosition()
    }

    private fun onLevelType2Click(view: View) {
        if (Tools.cantOnclik()) return
        LevelManager.switchLevelType(2)
        refreshLevelPosition()
    }

    private fun onLevelType3Click(view: View) {
        if (Tools.cantOnclik()) return
        LevelManager.switchLevelType(3)
        refreshLevelPosition()
    }

    fun refreshLevelPosition() {
        // Skipped in the layout editor preview, where LevelManager state is not read.
        if (isInEditMode) return
        
        val position = LevelManager.getLevelIndex()
        val llPosition1 = findViewById<LinearLayoutCompat>(R.id.llPosition1)
        
        // At index 0 the first slot is hidden. The labels read position, position + 1 and position
        // + 2, so index 4 shows 4, 5, 6 and index 0 shows only 1 and 2.
        if (position == 0) {
            llPosition1.visibility = View.INVISIBLE
        } else {
            llPosition1.visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvLevelPosition1).text = position.toString()
        findViewById<TextView>(R.id.tvLevelPosition2).text = (position + 1).toString()
        findViewById<TextView>(R.id.tvLevelPosition3).text = (position + 2).toString()

        // The tip is hidden on every refresh; onWindowFocusChanged re-shows it afterwards when the
        // flag allows.
        findViewById<TextView>(R.id.tvLevelTypeTip).visibility = View.INVISIBLE

        val type = LevelManager.getLevelType()

        // While base levels remain, the picker stays hidden and the middle slot always uses
        // ic_checkpoint_2, whatever type is stored.
        if (LevelManager.hasMoreBaseLevels()) {
            findViewById<LinearLayoutCompat>(R.id.llLevelType).visibility = View.GONE
            findViewById<TextView>(R.id.tvLevelPosition2).setBackgroundResource(R.drawable.ic_checkpoint_2)
        } else {
            findViewById<LinearLayoutCompat>(R.id.llLevelType).visibility = View.VISIBLE
            // Each type sets its own image combination and middle-slot background. A type outside
            // 1 to 3 leaves the images from the previous refresh in place.
            when (type) {
                1 -> {
                    findViewById<RoundedImageView>(R.id.ivLevelType1).setImageResource(R.drawable.img_difficulty_1_2)
                    findViewById<RoundedImageView>(R.id.ivLevelType2).setImageResource(R.drawable.img_difficulty_2_1)
                    findViewById<RoundedImageView>(R.id.ivLevelType3).setImageResource(R.drawable.img_difficulty_3_3)
                    findViewById<TextView>(R.id.tvLevelPosition2).setBackgroundResource(R.drawable.ic_checkpoint_2)
                }
                2 -> {
                    findViewById<RoundedImageView>(R.id.ivLevelType1).setImageResource(R.drawable.img_difficulty_1_1)
                    findViewById<RoundedImageView>(R.id.ivLevelType2).setImageResource(R.drawable.img_difficulty_2_2)
                    findViewById<RoundedImageView>(R.id.ivLevelType3).setImageResource(R.drawable.img_difficulty_3_3)
                    findViewById<TextView>(R.id.tvLevelPosition2).setBackgroundResource(R.drawable.ic_checkpoint_3)
                }
                3 -> {
                    findViewById<RoundedImageView>(R.id.ivLevelType1).setImageResource(R.drawable.img_difficulty_1_1)
                    findViewById<RoundedImageView>(R.id.ivLevelType2).setImageResource(R.drawable.img_difficulty_2_1)
                    findViewById<RoundedImageView>(R.id.ivLevelType3).setImageResource(R.drawable.img_difficulty_3_2)
                    findViewById<TextView>(R.id.tvLevelPosition2).setBackgroundResource(R.drawable.ic_checkpoint_red)
                }
            }
            // When the config flag forbids the tip, any running bounce is stopped as well, so the
            // tip does not keep moving while invisible.
            if (!(AppConfigUtil.CAN_SHOW_LEVEL_TYPE_TIP.value() as Boolean)) {
                findViewById<TextView>(R.id.tvLevelTypeTip).visibility = View.INVISIBLE
                if (translateAnimation.isRunning) {
                    translateAnimation.cancel()
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // The strip is redrawn first, because refreshLevelPosition hides the tip, which is
            // then shown again below.
            refreshLevelPosition()
            if(!LevelManager.hasMoreBaseLevels()) {
                if (AppConfigUtil.CAN_SHOW_LEVEL_TYPE_TIP.value() as Boolean) {
                    findViewById<TextView>(R.id.tvLevelTypeTip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvLevelTypeTip).alpha = 0f
                    // The tip fades in from fully transparent while the bounce starts.
                    findViewById<TextView>(R.id.tvLevelTypeTip).animate().alpha(1f)
                    if (translateAnimation.isRunning) {
                        translateAnimation.cancel()
                    }
                    translateAnimation.duration = 520
                    // A repeat count of 30 gives 31 passes of 520 ms (about 16.1 s) alternating
                    // between -10 and 0 px, after which the end action fades the tip out.
                    translateAnimation.repeatCount = 30
                    translateAnimation.repeatMode = ObjectAnimator.REVERSE
                    translateAnimation.interpolator = OvershootInterpolator()
                    // Clears listeners from earlier focus gains so only one fade-out action is
                    // attached at a time.
                    translateAnimation.removeAllListeners()
                    translateAnimation.onEnd {
                        findViewById<TextView>(R.id.tvLevelTypeTip).animate().alpha(0f)
                    }
                    translateAnimation.start()
                }
            }
        } else {
            // Losing focus stops the bounce; this also creates the lazy animator if it was never
            // used.
            translateAnimation.cancel()
        }
    }
}
