/*
 * The level-complete dialog. showWithReward fills in the coin gain and an optional +1 HP, rolls
 * for a bonus coin multiplier and slides in the talents entry. When a bonus shows, its panel
 * (llReward) stays until tvIDontNeed is tapped or scheduleCoinCollect runs; switchRewardToNext
 * then swaps it for llNext. scheduleCoinCollect reads coinReward and rewardMultiplier, so it
 * depends on showWithReward having set them first.
 */
package app.dialog2

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.config.ConfigFlags
import com.cyvanix.framework.utils.Tools
import app.util.viewAnimatorOnEnd as animOnEnd
import app.util.clearListener as cleanAnimListener
import manager.CoinManager
import manager.HpManager
import manager.TutorialManager
import java.util.Locale

class WinDialog (context: Context) :
    BaseDialog(context, R.layout.dialog_game_win_layout) {
    private var coinAnimator: ValueAnimator? = null
    /**
     * Stays 1 unless a bonus is rolled, which makes the extra coins in scheduleCoinCollect zero.
     */
    private var rewardMultiplier = 1
    private var coinReward = 0
    // Multipliers picked at random for the bonus reward
    private val rewardPool = listOf(
        2, 3, 4, 5, 6, 7, 8, 9, 10,
        2, 3, 4, 5, 6, 7,
        2, 3, 4,
        2, 2,
        3, 4,
        2, 3, 4,
        2, 5, 6, 7,
        2, 3, 4,
        2, 2,
        3, 4,
        2, 3, 4,
        2
    )
    override fun onInitClick(): IntArray {
        return intArrayOf(
            R.id.ivHome, R.id.ivContinue, R.id.ivReplay, R.id.conTalents, R.id.tvReward
        )
    }

    override fun onInitView(baseView: View) {
        super.onInitView(baseView)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivHome), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivContinue), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.ivReplay), false)
        isCantClose()
        setBtClickClose(false)
    }

    override fun dismiss() {
        super.dismiss()
        // Stops the repeating scale pulse that showTalentsTip may have started on conTalents.
        findViewById<ConstraintLayout>(R.id.conTalents).animation?.cancel()
    }

    private fun switchRewardToNext() {
        findViewById<TextView>(R.id.tvIDontNeed).setOnClickListener(null)
        findViewById<LinearLayoutCompat>(R.id.llReward).animate().alpha(0f).animOnEnd {
            findViewById<LinearLayoutCompat>(R.id.llReward).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.llNext).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llNext).alpha = 0f
            findViewById<LinearLayoutCompat>(R.id.llNext).animate().alpha(1f)
            // View.animate() returns the same animator for llReward each time, so its end callback
            // is cleared here to keep it from firing on later llReward fades.
            findViewById<LinearLayoutCompat>(R.id.llReward).animate().cleanAnimListener()
        }
    }

    // Credits the extra coins of the reward multiplier after a short delay
    fun scheduleCoinCollect() {
        baseHandler.postDelayed({
            // Only the amount above the base reward is added: coinReward 50 with multiplier 3
            // gives 50 × (3 − 1) = 100, and the default multiplier 1 gives 0.
            val extraCoins = coinReward * (rewardMultiplier - 1)
            CoinManager.addCoins(extraCoins)
            val tvCoin = findViewById<TextView>(R.id.tvCoin)
            animateCoinCount(tvCoin)
            switchRewardToNext()
        }, 800)
    }

    private fun animateCoinCount(tvCoin: TextView) {
        var fromValue = 0
        try {
            // showWithReward writes text like "+50", which toInt parses as 50; text that is not a
            // number leaves the start at 0.
            fromValue = tvCoin.text.toString().toInt()
        } catch (e: Exception) {
        }
        coinAnimator?.cancel()
        val toValue = CoinManager.coinCount().toInt()
        // Counts from the shown value to the new coin total in 128 ms, for example from 50 to
        // 1200; the plain number left behind starts the next count.
        coinAnimator = ValueAnimator.ofInt(fromValue, toValue).apply {
            duration = 128
            addUpdateListener {
                tvCoin.text = (it.animatedValue as Int).toString()
            }
            start()
        }
    }

    fun showWithReward(coinReward: Int, rewardEnabled: Boolean, receiveHp: Boolean) {
        super.show()
        findViewById<LinearLayout>(R.id.lllBox).layoutAnimation = AnimationUtils.loadLayoutAnimation(context,R.anim.fw_list_anim)
        findViewById<TextView>(R.id.tvCoin).text = "+${coinReward}"
        val winHpReta = ConfigFlags.getFloat("winHpReta",1.0f)
        // With the default winHpReta of 1.0 the random check always passes, so a life is granted
        // whenever receiveHp is false and HP is below the maximum.
        if (Math.random() < winHpReta && !receiveHp && HpManager.currentHp() < HpManager.maxHp()) {
            findViewById<TextView>(R.id.tvHp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvHp).text = "+1"
            HpManager.addHp(1)
        } else {
            findViewById<TextView>(R.id.tvHp).visibility = View.GONE
        }
        this.coinReward = coinReward
        val winRewardReta = ConfigFlags.getFloat("winRewardReta",0.3f)
        // The bonus needs a roll under winRewardReta (default 0.3, about 30 %), plus rewardEnabled
        // and a level above 3.
        val rollHit = Math.random() < winRewardReta
        val unlocked = LevelManager.currentLevel() > 3
        if (rollHit && rewardEnabled && unlocked) {
            // The index (random × 40).toInt() lies in 0..39 across the 40-entry pool. The value 2
            // fills 12 slots, so it comes up 30 % of the time, while 10 has one slot (2.5 %).
            rewardMultiplier = rewardPool[(Math.random() * rewardPool.size).toInt()]
            findViewById<TextView>(R.id.tvReward).text = String.format(Locale.getDefault(), context.getString(R.string.win_dialog_reward_x), rewardMultiplier)
            findViewById<LinearLayoutCompat>(R.id.llNext).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.llReward).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llReward).alpha = 0f
            findViewById<LinearLayoutCompat>(R.id.llReward).animate().alpha(1f).animOnEnd {
                findViewById<TextView>(R.id.tvIDontNeed).alpha = 0f
                // The skip text fades in 800 ms after the panel and only then gets its click
                // listener, so earlier taps do nothing.
                findViewById<TextView>(R.id.tvIDontNeed).animate().alpha(1f).setStartDelay(800L).animOnEnd {
                    findViewById<TextView>(R.id.tvIDontNeed).setOnClickListener {
                        findViewById<TextView>(R.id.tvIDontNeed).setOnClickListener(null)
                        switchRewardToNext()
                    }
                }
            }
        } else {
            findViewById<LinearLayoutCompat>(R.id.llReward).visibility = View.INVISIBLE
            findViewById<LinearLayoutCompat>(R.id.llNext).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.llNext).alpha = 0f
            findViewById<LinearLayoutCompat>(R.id.llNext).animate().alpha(1f)
        }
        // conTalents starts 80 dp to the left and slides back 800 ms after showing, when the
        // tutorial tip is checked.
        findViewById<ConstraintLayout>(R.id.conTalents).translationX = -Tools.dpToPx(80).toFloat()
        findViewById<ConstraintLayout>(R.id.conTalents).postDelayed({
            findViewById<ConstraintLayout>(R.id.conTalents).animate().translationX(0f)
            showTalentsTip()
        }, 800)
    }

    fun showTalentsTip() {
        if (TutorialManager.isTutorialActive()) {
            findViewById<AppCompatImageView>(R.id.ivTalentsTip).visibility = View.VISIBLE
            // Pulses between 80 % and full size; repeatCount 20 with REVERSE gives 21 passes of
            // 580 ms, about 12 s, unless dismiss cancels it.
            val scaleAnimation = ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 0f, 0.5f).apply {
                duration = 580
                repeatCount = 20
                repeatMode = Animation.REVERSE
            }
            findViewById<ConstraintLayout>(R.id.conTalents).startAnimation(scaleAnimation)
            // The flag is set false before the simulated tap, so conTalents is auto-clicked only
            // once while the stored value stays false.
            if (AppConfigUtil.CAN_SHOW_TUTORIALS_2.value() as Boolean) {
                AppConfigUtil.CAN_SHOW_TUTORIALS_2.setValue(false)
                findViewById<ConstraintLayout>(R.id.conTalents).callOnClick()
            }
        } else {
            findViewById<AppCompatImageView>(R.id.ivTalentsTip).visibility = View.GONE
        }
    }
}
