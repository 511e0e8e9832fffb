/*
 * Home-screen panel that inflates index_layout, wires its buttons and shows an animated coin total
 * with a tutorial red dot. Taps pass through Tools.cantOnclik first. They are then either handled
 * here (native ad card, offline coin collection, classic-mode lock check) or forwarded to the
 * owning screen through Listener. Coin and red-dot state are read from CoinManager and
 * TutorialManager only when refreshCoinAndRedDot runs, so callers re-invoke it, directly or
 * through updateModelBackground, after those values change. setSoundPool has to be called before
 * an offline coin collection succeeds.
 */
package cn.weltalia.app.no.war.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppUtils
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.SoundPoolPlayer
import com.app.config.ConfigFlags
import com.ew.nativead.card.NativeAdCardHelper
import com.cyvanix.framework.utils.Tools
import manager.CoinManager
import manager.TutorialManager

/**
 * 首页布局组件
 */
class IndexLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    /**
     * Callback to the host screen: onModelSelected gets 1 for the pop mode and 2 for the classic
     * mode, and onClick receives the settings or talents view that was tapped.
     */
    interface Listener {
        fun onModelSelected(modelType: Int)
        fun onClick(view: View)
    }

    /**
     * Kept so a new coin animation can cancel the previous one, leaving only one animator writing
     * tvTopCoin.
     */
    private var animator: ValueAnimator? = null
    var listener: Listener? = null
    /**
     * Set only by setSoundPool; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var soundPoolPlayer: SoundPoolPlayer

    private val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator //Android系统的震动服务
    /**
     * Inflation must come first, because setupViews and refreshCoinAndRedDot look up children of
     * index_layout.
     */
    init {
        inflate(context, R.layout.index_layout, this)
        setupViews()
        initState()
        refreshCoinAndRedDot()
    }

    private fun setupViews() {
        findViewById<View>(R.id.conBuyTopCoin).setOnClickListener { onCoinButtonClick(it) }
        findViewById<View>(R.id.ivIndexSetting).setOnClickListener { onSettingClick(it) }
        findViewById<View>(R.id.ivIndexGame).setOnClickListener { onGameClick(it) }
        findViewById<View>(R.id.ivTalents).setOnClickListener { onTalentsClick(it) }
        findViewById<View>(R.id.offLineCoinView).setOnClickListener  { onCoinDropClick(it) }

        findViewById<View>(R.id.llModelPop).setOnClickListener { onPopModelClick(it) }
        findViewById<View>(R.id.llModelClassic).setOnClickListener { onClassicModelClick(it) }

        Tools.setOnclickBackground(findViewById(R.id.ivIndexSetting), false)
        Tools.setOnclickBackground(findViewById(R.id.ivIndexGame), false)
        Tools.setOnclickBackground(findViewById(R.id.llModelPop), false)
        Tools.setOnclickBackground(findViewById(R.id.llModelClassic), false)
    }

    private fun onCoinButtonClick(view: View) {
        Tools.cantOnclik()
    }

    private fun onSettingClick(view: View) {
        // When Tools.cantOnclik returns true the tap is dropped before reaching the listener.
        if (Tools.cantOnclik()) return
        listener?.onClick(view)
    }

    private fun onGameClick(view: View) {
        if (Tools.cantOnclik()) return
        // The card config is re-read from ConfigFlags on every tap, so a changed
        // native_ad_card_config value applies to the next card shown.
        NativeAdCardHelper.initConfig(ConfigFlags.getString("native_ad_card_config", null))
        NativeAdCardHelper.show(context)
    }

    private fun onTalentsClick(view: View) {
        if (Tools.cantOnclik()) return
        listener?.onClick(view)
    }
    private fun onCoinDropClick(view: View) {
        val ch = findViewById<OffLineCoinView>(R.id.offLineCoinView)
        // Only a true result plays the reward sound and refreshes the coin text; false, or null if
        // the call can return it, does nothing.
        if (ch.collectCoin() == true){
            soundPoolPlayer.playSound(R.raw.reward)
            refreshCoinAndRedDot()
        }
    }

    private fun onPopModelClick(view: View) {
        listener?.onModelSelected(1)
    }

    private fun onClassicModelClick(view: View) {
        // Unlock rule: overall level 11 or higher selects mode 2, while level 10 or below only
        // shows the toast. updateModelBackground uses the same threshold for the lock image.
        if (Tools.cantOnclik(1550)) return
        if (LevelManager.getOverallLevel() > 10) {
            listener?.onModelSelected(2)
        } else {
            AppUtils.showToast("10关之后开启")
        }
    }

    fun setSoundPool(soundPool: SoundPoolPlayer) {
        soundPoolPlayer = soundPool
    }

    /**
     * The coin text animates from what is currently shown to the stored count, and the red dot is
     * set to INVISIBLE rather than GONE, so the layout does not shift.
     */
    fun refreshCoinAndRedDot() {
        val tvCoinCount = findViewById<TextView>(R.id.tvTopCoin)
        setTextByAnim(tvCoinCount)        // 显示红点状态
        if (TutorialManager.shouldShowRedDot()) {
            findViewById<View>(R.id.ivRedDot).visibility = VISIBLE
        } else {
            findViewById<View>(R.id.ivRedDot).visibility = INVISIBLE
        }
    }
    private fun setTextByAnim(tvCoinCount:TextView){
        // Starting value of the animation, parsed from the visible text; a "k" suffix multiplies
        // by 1000, so "12k" gives 12000.
        var oldLevel = 0
        try {
            oldLevel = if (tvCoinCount.text.contains("k")) {
                tvCoinCount.text.toString().replace("k","").toInt() *1000
            } else {
                tvCoinCount.text.toString().toInt()
            }
        } catch (ignored: Exception) {}

        animator?.cancel()
        animator = ValueAnimator.ofInt(oldLevel, CoinManager.getCoinCount().toInt())
        // With 128 ms the count ticks quickly to its target; onAnimationUpdate formats each
        // intermediate value.
        animator?.duration = 128L
        animator?.addUpdateListener { animation: ValueAnimator ->
            onAnimationUpdate(tvCoinCount, animation)
        }
        animator?.start()
    }
    private fun onAnimationUpdate(tvCoinCount: TextView, animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        tvCoinCount.text = CoinManager.formatCoin(value
        )
    }
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // The game button is hidden each time the window gains focus.
        if (hasWindowFocus) {
            findViewById<ImageView>(R.id.ivIndexGame).visibility = GONE
        }
    }

    fun startDrawableAnimation(imageView: ImageView) {
        val drawable = imageView.drawable
        // Any drawable that is not an AnimationDrawable is left untouched.
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
    }

    /**
     * Refreshes the coin and red dot as well, then picks the locked or unlocked classic background
     * with the same level threshold as onClassicModelClick.
     */
    fun updateModelBackground() {
        refreshCoinAndRedDot()
        if (LevelManager.getOverallLevel() > 10) findViewById<View>(R.id.llModelClassic).setBackgroundResource(R.drawable.ic_model_jingdian)
        else findViewById<View>(R.id.llModelClassic).setBackgroundResource(R.drawable.ic_model_jingdian_lock)
    }

    fun clearState() {
    }

    fun initState() {
    }

    fun vibrate(duration: Long, amplitude: Int) {
        // When the shock setting is off, or the device has no vibrator, nothing happens.
        val isShockEnabled = AppConfigUtil.SETTING_SHOCK_SWITCH.value() as Boolean
        if (isShockEnabled && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect = VibrationEffect.createOneShot(duration, amplitude)
                vibrator.vibrate(effect)
            } else {
                // Before API 26 a pattern of zero delay followed by duration ms, with repeat index
                // -1, vibrates once; amplitude is ignored on this path.
                vibrator.vibrate(longArrayOf(0, duration), -1)
            }
        }
    }

    fun vibrateShort() {
        // -1 equals VibrationEffect.DEFAULT_AMPLITUDE, so the device default strength is used.
        vibrate(10, -1) // 10ms 默认强度震动
    }
}
