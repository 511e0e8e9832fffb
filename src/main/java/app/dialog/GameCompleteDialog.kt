/*
 * Shows the end-of-game screen with the play time, the reward, the rank and a coin total that
 * counts up. showResult shows the dialog first and then fills its views. animateCoin counts the
 * coin TextView from the number it shows now to a target. All coin counts share one animator
 * field, so a new count stops the running one. onInitView seeds the coin text with the stored
 * total, and that text becomes the start value of the next count.
 */
package app.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R.id
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.vivo.R
import kotlin.math.abs

/**
 * 游戏完成对话框
 */
class GameCompleteDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_game_complete_layout) {
    /**
     * Holds the animator of the last count; it stays uninitialized until animateCoin first runs.
     */
    private lateinit var coinAnimator: ValueAnimator

    fun showCoin() {
        val tvCoin = findViewById<TextView>(id.tvCoin)
        animateCoin(tvCoin, AppConfigUtil.USER_COIN.get<Int>())
    }

    fun setVideoBackground() {
        val tvVideo = findViewById<TextView>(id.tvVideo)
        tvVideo.setBackgroundResource(R.drawable.app_bt_bg_video)
    }

    /**
     * 金币动画效果
     */
    fun animateCoin(textView: TextView, endCount: Int) {
        // Starts from the number on screen now; empty or non-numeric text falls back to 0.
        val startCount: Int = try {
            textView.text.toString().toInt()
        } catch (e: Exception) {
            0
        }
        // Stopping the old animator first keeps two animators from writing into the same TextView.
        if (::coinAnimator.isInitialized) coinAnimator.cancel()
        coinAnimator = ValueAnimator.ofInt(startCount, endCount)
        coinAnimator.apply {
            // Large jumps run longer: from 200 to 1500 the gap is 1300, which is over 1000, so the
            // count takes 2580 ms instead of 580 ms.
            duration = if (abs(endCount - startCount) > 1000) {
                2580L
            } else {
                580L
            }
            interpolator = DecelerateInterpolator()
            addUpdateListener(CoinUpdateListener(textView))
            startDelay = 580L
            start()
        }
    }

    fun showResult(time: String, reward: Int, rank: Int) {
        super.show()
        val tvTime = findViewById<AppCompatTextView>(id.tvTime)
        tvTime.text = time
        val tvReward = findViewById<TextView>(id.tvReward)
        tvReward.text = reward.toString()
        val tvCoin = findViewById<TextView>(id.tvCoin)
        // The count ends at the stored coins plus this reward; the stored total itself is not
        // changed here.
        animateCoin(tvCoin, AppConfigUtil.USER_COIN.get<Int>() + reward)
        val llReward = findViewById<LinearLayoutCompat>(id.llReward)
        llReward.visibility = if (reward > 0) View.VISIBLE else View.GONE
        val llRank = findViewById<LinearLayoutCompat>(id.llRank)
        // A rank of 0 or below hides the whole rank row, though its text is still set below.
        llRank.visibility = if (rank > 0) View.VISIBLE else View.GONE
        val tvRank = findViewById<AppCompatTextView>(id.tvRank)
        // Ranks above 1000 get a plus sign, so 1200 shows as "1200+" and 1000 shows as "1000".
        tvRank.text = if (rank > 1000) "$rank+" else rank.toString()
        setVideoBackground()
    }

    override fun onInitClick(): IntArray {
        return intArrayOf(R.id.tvHome, R.id.tvNext, R.id.tvVideo, R.id.tvReplay, R.id.ivShare)
    }

    override fun onInitView(baseView: View) {
        val tvCoin = findViewById<TextView>(id.tvCoin)
        tvCoin.text = AppConfigUtil.USER_COIN.get<Any?>().toString()
    }
}
