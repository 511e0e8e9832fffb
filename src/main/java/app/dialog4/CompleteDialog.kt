/*
 * Shows the end-of-game result screen. When shown, it writes the time, reward and rank into the
 * layout and animates the coin counter from the number it currently displays. onInitView seeds
 * that counter from the stored balance, so the first animation starts there. refreshCoin later
 * animates toward the stored balance alone. Every animation goes through the single coinAnimator
 * field, so starting one cancels the one still running.
 */
package app.dialog4

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import kotlin.math.abs

class CompleteDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_complete_layout) {
    /**
     * Keeps the running counter animation so the next call can cancel it before starting its own.
     */
    var coinAnimator: ValueAnimator? = null
    override fun onInitView(baseView: View) {
        findViewById<TextView>(R.id.tvCoin).text = AppConfigUtil.USER_COIN.get<Int>().toString()
    }

    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.tvHome, R.id.tvNext, R.id.tvVideo, R.id.tvReplay, R.id.ivShare)
    }

    fun showResult(time: String, rewardCoin: Int, rank: Int) {
        super.show()
        findViewById<AppCompatTextView>(R.id.tvTime).text = time
        findViewById<TextView>(R.id.tvReward).text = rewardCoin.toString()
        val tvCoin = findViewById<TextView>(R.id.tvCoin)
        // The target is the stored balance plus the reward, e.g. stored 500 and reward 50 animates
        // the counter toward 550.
        animateCoinText(tvCoin, AppConfigUtil.USER_COIN.get<Int>() + rewardCoin)
        if (rewardCoin <= 0) {
            findViewById<LinearLayoutCompat>(R.id.llReward).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.llReward).visibility = View.VISIBLE
        }
        if (rank <= 0) {
            findViewById<LinearLayoutCompat>(R.id.llRank).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.llRank).visibility = View.VISIBLE
        }
        // Ranks above 1000 get a trailing plus, e.g. 1500 is shown as "1500+".
        if (rank > 1000) {
            findViewById<AppCompatTextView>(R.id.tvRank).text = "$rank+"
        } else {
            findViewById<AppCompatTextView>(R.id.tvRank).text = rank.toString()
        }
        setVideoButtonBackground()
    }

    fun refreshCoin() {
        animateCoinText(findViewById<TextView>(R.id.tvCoin), AppConfigUtil.USER_COIN.get<Int>())
    }

    fun setVideoButtonBackground() {
        findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.app_bt_bg_video)
    }

    fun animateCoinText(textView: TextView, targetCoin: Int) {
        // The start value is parsed from the text on screen; text that is not a number makes the
        // count start at 0.
        val origin = try {
            textView.text.toString().toInt()
        } catch (e: Exception) {
            0
        }
        coinAnimator?.cancel()
        coinAnimator = ValueAnimator.ofInt(origin, targetCoin).apply {
            // A jump larger than 1000 uses the long duration: 0 to 1200 takes 2580 ms, while 500
            // to 550 takes 580 ms.
            duration = if (abs(targetCoin - origin) > 1000) 2580L else 580L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                textView.text = (it.animatedValue as Int).toString()
            }
            startDelay = 580L
        }
        coinAnimator?.start()
    }
}
