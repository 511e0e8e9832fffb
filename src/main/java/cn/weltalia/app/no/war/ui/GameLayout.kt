/*
 * Hosts the puzzle screen: it inflates the board, skill buttons and HUD, loads a level's grid from
 * the image table into the board view, and turns board events into coin, score, HP, skill-count
 * and analytics updates. A caller sets listener and the sound player, then calls startLevel;
 * retryLevel, continueLevel and resetLevel move LevelManager before restarting, or without
 * restarting. The inner BoardListener is installed on each start and shares score, coin, model and
 * the finished flag with the layout. Skill counts live in AppConfigUtil and are shown again on the
 * labels after every change.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.canvas.CoinAddAnimView
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.canvas.ParticleAnimView
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.info.GameBlockInfo
import cn.weltalia.app.no.war.info.SudokuInfo
import cn.weltalia.app.no.war.utils.AppConfigUtil
import cn.weltalia.app.no.war.utils.LevelManager
import cn.weltalia.app.no.war.utils.SoundPoolPlayer

import com.ew.nativead.card.NativeAdCardHelper
import com.google.gson.Gson
import com.cyvanix.framework.utils.Tools
import com.selvinor.ab.test.ABTest

import java.util.Locale

import kotlin.math.max

import app.util.AppUtils
import com.app.config.ConfigFlags

import manager.CoinManager
import manager.HpManager
import manager.TutorialManager

class GameLayout : ConstraintLayout {

    /**
     * True when the loaded level was already finished; it is set from the database on start and
     * cuts coin rewards to a tenth.
     */
    private var isLevelFinished = false
    private var score = 0
    /**
     * Running coin total, reloaded from CoinManager on each start and written back after every
     * reward.
     */
    private var coin: Long = CoinManager.getCoin()
    var listener: GameLayoutListener? = null
    /**
     * Must be set through setSoundPool before the board reports a coin or tint, because
     * BoardListener plays sounds without checking.
     */
    private lateinit var soundPoolPlayer: SoundPoolPlayer
    /**
     * Model passed to startLevel and reused by retryLevel and continueLevel; model 1 pays combos
     * differently in onCoinGained.
     */
    private var model = 1

    // Level type saved when the level starts, restored by continueLevel
    private var savedLevel = LevelManager.getLevelType()

    private val abTest = ABTest.getInstance(context)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        // Views are looked up by id on each use rather than cached, so every handler needs these
        // ids to exist in game_layout.
        inflate(context, R.layout.game_layout, this)

        findViewById<AppCompatImageView>(R.id.ivPaint1).setOnClickListener(::onPaint1Click)
        findViewById<AppCompatImageView>(R.id.ivPaint2).setOnClickListener(::onPaint2Click)
        findViewById<AppCompatImageView>(R.id.ivPause).setOnClickListener(::onPauseClick)
        findViewById<AppCompatImageView>(R.id.ivSkip).setOnClickListener(::onSkipClick)

        findViewById<AppCompatImageView>(R.id.ivPrompt).setOnClickListener(::onPromptClick)
        findViewById<AppCompatImageView>(R.id.ivBomb).setOnClickListener(::onBombClick)

        updatePromptNum()
        updateBombNum()
    }

    /**
     * The default reads the stored bomb count, and callers that have just changed it pass the new
     * value. A locked skill hides the label but keeps its space; a zero count shows "+" instead of
     * the number.
     */
    public fun updateBombNum(num: Int = AppConfigUtil.SKILL_BOMB_NUM.value<Int>()) {
        if (TutorialManager.isBombUnlocked()) {
            if (num == 0) {
                findViewById<TextView>(R.id.tvBombNum).text = "+";
            } else {
                findViewById<TextView>(R.id.tvBombNum).text = num.toString();
            }
            findViewById<TextView>(R.id.tvBombNum).visibility = VISIBLE;
        } else {
            findViewById<TextView>(R.id.tvBombNum).visibility = INVISIBLE;
        }
    }

    /**
     * Same rules as updateBombNum for the tip count: locked hides the label, zero shows "+",
     * otherwise the count.
     */
    public fun updatePromptNum(num: Int = AppConfigUtil.SKILL_TIP_NUM.value<Int>()) {
        if (TutorialManager.isTipUnlocked()) {
            if (num == 0) {
                findViewById<TextView>(R.id.tvPromptNum).text = "+";
            } else {
                findViewById<TextView>(R.id.tvPromptNum).text = num.toString();
            }
            findViewById<TextView>(R.id.tvPromptNum).visibility = VISIBLE;
        } else {
            findViewById<TextView>(R.id.tvPromptNum).visibility = INVISIBLE;
        }
    }

    private fun getNowLevelString() : String {
        return LevelManager.getLevelName()
    }

    // 画笔颜色1
    private fun onPaint1Click(view: View) {
        // Selects the first paint mode on the board and moves the selection marker to the first
        // button; onPaint2Click mirrors this.
        findViewById<GameViewNew>(R.id.gameView).setPaintModel(true)
        findViewById<AppCompatImageView>(R.id.ivPaintSelect1).setVisibility(View.VISIBLE)
        findViewById<AppCompatImageView>(R.id.ivPaintSelect2).setVisibility(View.INVISIBLE)
    }

    // 画笔颜色2
    private fun onPaint2Click(view: View) {
        findViewById<GameViewNew>(R.id.gameView).setPaintModel(false)
        findViewById<AppCompatImageView>(R.id.ivPaintSelect1).setVisibility(View.INVISIBLE)
        findViewById<AppCompatImageView>(R.id.ivPaintSelect2).setVisibility(View.VISIBLE)
    }

    private fun onPauseClick(view: View) {
        // The click is ignored when Tools.cantOnclik() reports true; otherwise the view goes to
        // the listener, which tells pause and skip apart by the view.
        if (Tools.cantOnclik()) return
        listener?.onClick(view)
    }

    private fun onSkipClick(view: View) {
        if (Tools.cantOnclik()) return
        listener?.onClick(view)
    }


    /**
     * There are three outcomes: locked shows a toast, a zero count opens the purchase dialog, and
     * otherwise the board toggles the prompt and the icon follows the state it returns
     * (ic_prompt_2 while active). The count is only spent later, in onTipUsed.
     */
    private fun onPromptClick(view: View) {
        if (Tools.cantOnclik()) return

        if (TutorialManager.isTipUnlocked()) {
            val num = AppConfigUtil.SKILL_TIP_NUM.value<Int>()
            if (num > 0) {
                if (findViewById<GameViewNew>(R.id.gameView).togglePrompt()) {
                    findViewById<AppCompatImageView>(R.id.ivPrompt).setImageResource(R.drawable.ic_prompt_2);
                } else {
                    findViewById<AppCompatImageView>(R.id.ivPrompt).setImageResource(R.drawable.ic_prompt_1);
                }
            } else {
                NoTipSkillDialog(this, context).show();
            }
        } else {
            val str = getContext().getString(R.string.skill_unlock_tip);
            AppUtils.showToast(str);
        }
    }

    /**
     * Same flow as onPromptClick for the bomb: a toast when locked, NoBombSkillDialog when the
     * count is zero, else a toggle showing ic_bomb_2 while active.
     */
    private fun onBombClick(view: View) {
        if (Tools.cantOnclik()) return

        if (TutorialManager.isBombUnlocked()) {
            val num = AppConfigUtil.SKILL_BOMB_NUM.value<Int>()
            if (num > 0) {
                if (findViewById<GameViewNew>(R.id.gameView).toggleBomb()) {
                    findViewById<AppCompatImageView>(R.id.ivBomb).setImageResource(R.drawable.ic_bomb_2);
                } else {
                    findViewById<AppCompatImageView>(R.id.ivBomb).setImageResource(R.drawable.ic_bomb_1);
                }
            } else {
                NoBombSkillDialog(this, context).show();
            }
        } else {
            val str = getContext().getString(R.string.skill_unlock_tip);
            AppUtils.showToast(str);
        }
    }

    /**
     * Start the current level in the given model.
     */
    fun startLevel(model: Int) {
        // Captured first so continueLevel can later pass this level type back to LevelManager.
        savedLevel = LevelManager.getLevelType();

        this.model = model
        coin = CoinManager.getCoin()
        score = 0
        findViewById<GameViewNew>(R.id.gameView).setModel(model)
        // A fresh BoardListener on each start clears combo state left over from the previous
        // level.
        findViewById<GameViewNew>(R.id.gameView).setListener(BoardListener())
        if (HpManager.getHp() == 0) {
            // HP 为 0 时按配置的 minHp 重新计算，至少为 1
            HpManager.setHp(max(1, TutorialManager.getBaseHp() / ConfigFlags.getInt("minHp",2)));
        }
        findViewById<GameCoinLayout>(R.id.gameCoinLayout).initCoin()
        findViewById<HpProgressView>(R.id.hpProgressView).initHp()
        val entity = TbImageDAO.getListByName(LevelManager.getLevelName())
        // With no entity for the level name, or once all levels are done, the pass-level panel is
        // shown instead of a puzzle.
        if (entity != null && !LevelManager.isLevelsFinished()) {
            findViewById<LinearLayoutCompat>(R.id.llPassLevel).visibility = View.GONE
            val gameLevelFormat = context.getString(R.string.game_level_name)
            // The index is 0-based, so index 0 displays as level 1.
            val levelText = String.format(
                Locale.getDefault(), gameLevelFormat,
                context.getString(LevelManager.getLevelTitleRes()),
                LevelManager.getLevelIndex() + 1
            )
            findViewById<TextView>(R.id.tvGameLevel).text = levelText
            val info = SudokuInfo()
            info.code = (entity.code)
            // entity.data must be a JSON array of int rows with at least one row; the column count
            // comes from the first row, and userData is a zero-filled grid of the same shape.
            val data = Gson().fromJson(entity.data, Array<IntArray>::class.java)
            info.data = data
            info.sizeRow = data.size
            info.sizeCol = data[0].size
            val userData = Array(data.size) { IntArray(info.sizeCol) { 0 } }
            info.userData = userData
            findViewById<GameViewNew>(R.id.gameView).loadData(info)
            // This replaces any flag set by retryLevel or continueLevel whenever a level loads, so
            // the stored value decides the reward rate.
            isLevelFinished = entity.isFinish

            // 上报关卡开始
            if (!isLevelFinished) { // 没通关
                abTest.event(
                    "new_level_begin",
                    mapOf(
                        "data" to (getNowLevelString() + "_" + getModelNameOf(model)),
                        "coin" to (getNowLevelString() + "_" + CoinManager.getTotalCoin())
                    )
                    );
            }
        } else {
            findViewById<LinearLayoutCompat>(R.id.llPassLevel).visibility = View.VISIBLE
            if (NativeAdCardHelper.hasAd(context)) {
                NativeAdCardHelper.show(context);
            }
            abTest.event("level_begin", "noLevel");
        }
        // 关卡的颜色
        val levelType = LevelManager.getLevelType();
        // Types 1 to 3 have their own title background; any other type falls back to
        // game_level_bg_0.
        val bgRes = when (levelType) {
            1 -> R.drawable.game_level_bg_1
            2 -> R.drawable.game_level_bg_2
            3 -> R.drawable.game_level_bg_3
            else -> R.drawable.game_level_bg_0
        }
        findViewById<TextView>(R.id.tvGameLevel).setBackgroundResource(bgRes);
        // 根据能力设置是否显示放大镜和炸弹技能
        if (TutorialManager.isTipUnlocked()) {
            findViewById<AppCompatImageView>(R.id.ivPrompt).setImageResource(R.drawable.ic_prompt_1);
            findViewById<TextView>(R.id.tvPromptNum).visibility = View.VISIBLE;
        } else {
            findViewById<AppCompatImageView>(R.id.ivPrompt).setImageResource(R.drawable.ic_prompt_0);
            findViewById<TextView>(R.id.tvPromptNum).visibility = View.INVISIBLE;
        }

        if (TutorialManager.isBombUnlocked()) {
            findViewById<TextView>(R.id.tvBombNum).visibility = View.VISIBLE;
            findViewById<AppCompatImageView>(R.id.ivBomb).setImageResource(R.drawable.ic_bomb_1);
        } else {
            findViewById<AppCompatImageView>(R.id.ivBomb).setImageResource(R.drawable.ic_bomb_0);
            findViewById<TextView>(R.id.tvBombNum).visibility = View.INVISIBLE;
        }
        updatePromptNum();
        updateBombNum();
    }

    /**
     * Clears the finished flag, advances the level and starts it in the current model.
     */
    fun retryLevel() {
        isLevelFinished = false;
        LevelManager.advanceAndGetLevelName()
        startLevel(model);
    }

    /**
     * Sets the finished flag, restores the saved level type and starts it in the current model.
     */
    fun continueLevel() {
        isLevelFinished = true;
        // savedLevel holds the type captured by the most recent startLevel.
        LevelManager.replayLevel(savedLevel)
        startLevel(model);
    }

    /**
     * Sets HP to the maximum in HpManager and pushes the same value to both the HP bar and the
     * board.
     */
    fun refillHp() {
        // 补充HP
        val hp = HpManager.getMaxHp();
        HpManager.setHp(hp);
        findViewById<HpProgressView>(R.id.hpProgressView).refillHp()
        findViewById<GameViewNew>(R.id.gameView).setHpNow(hp);
    }

    /**
     * Clears the finished flag and advances the level.
     * Does NOT load any puzzle data.
     */
    fun resetLevel() {
        isLevelFinished = false;
        // The board keeps showing the previous puzzle until startLevel is called.
        LevelManager.advanceAndGetLevelName()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }


    fun setSoundPool(soundPool: SoundPoolPlayer) {
        this.soundPoolPlayer = soundPool
    }

    /**
     * Callbacks to the host screen: coin and tint notices, win and fail, pause and skip clicks,
     * canvas setup, and the two availability queries used by the skill purchase dialogs.
     */
    interface GameLayoutListener {
        fun onCoinGained()

        fun canUseTip(): Boolean;

        fun canUseBomb(): Boolean;

        fun onBlockTinted()
        fun onLevelComplete(score: Int, isLevelFinished : Boolean)
        fun onLevelFail()
        fun onClick(view: View)
        fun onInit(config: GameViewNew.CanvasConfig)
    }

    /**
     * Returns one fixed label for model 1 and the other for any other value; it is used only as a
     * suffix in analytics events.
     */
    fun getModelNameOf(model : Int) : String {
        return if (1 == model) {
            "\u6d88\u9664"
        } else {
            "\u7ecf\u5178";
        }
    }

    /**
     * Receives board events for one started level; combo state lives here, while score, coin and
     * the finished flag belong to the layout.
     */
    inner class BoardListener : GameViewNew.OnGameListener {
        private var comboCount = 0
        private var inCombo = false

        // 已通关的关卡奖励降为十分之一
        private val step get() = if (isLevelFinished) {
            TutorialManager.getCoinStep() / 10;
        } else {
            TutorialManager.getCoinStep();
        }


        override fun onCoinGained() {
            soundPoolPlayer.play(R.raw.pop, 0.5f)
            inCombo = true
            // Model 1 pays the combo built up by scan tints since the last coin; any other model
            // pays a flat two steps. Example with step 10: three scan tints give comboCount 30, so
            // model 1 adds 30 here, while another model adds 20.
            if (model != 1) {
                comboCount = step*2;
                score += comboCount
                coin += comboCount
            } else {
                coin += comboCount
                score += comboCount
            }

            CoinManager.setCoin(coin)
            findViewById<GameCoinLayout>(R.id.gameCoinLayout).setCoin(coin)
            findViewById<CoinAddAnimView>(R.id.coinAddAnimView).showAdd(comboCount)
            listener?.onCoinGained()
        }

        override fun onBlockTinted(info: GameBlockInfo, isScan: Boolean) {
            soundPoolPlayer.play(R.raw.tint_more, 0.5f)
            // A tint after a coin gain starts a fresh combo from zero.
            if (inCombo) {
                comboCount = 0
                inCombo = false
            }
            // Each scan tint pays one step at once and also grows the combo; any other tint breaks
            // the combo.
            if (isScan) {
                comboCount += step;
                coin += step
                score += step

                CoinManager.setCoin(coin)
                findViewById<GameCoinLayout>(R.id.gameCoinLayout).setCoin(coin)
                findViewById<CoinAddAnimView>(R.id.coinAddAnimView).showAdd(step)

            } else {
                comboCount = 0
            }
            listener?.onBlockTinted()
        }

        /**
         * Resets the icon to inactive, spends one stored bomb and refreshes the label, so a count
         * of 1 shows "+" afterwards, then logs the level name.
         */
        override fun onBombUsed() {
            findViewById<AppCompatImageView>(R.id.ivBomb).setImageResource(R.drawable.ic_bomb_1)
            val num = AppConfigUtil.SKILL_BOMB_NUM.value<Int>()
            AppConfigUtil.SKILL_BOMB_NUM.setValue(num - 1)
            updateBombNum(num - 1)
            abTest.event(
                "skill_use_details",
                mapOf(
                    "type" to "bomb",
                    "bomb" to LevelManager.getLevelName(),
                    "detailsBomb" to LevelManager.getLevelName()
                )
            )
        }

        /**
         * Same as onBombUsed for the tip, logged with the type "magnifier".
         */
        override fun onTipUsed() {
            findViewById<AppCompatImageView>(R.id.ivPrompt).setImageResource(R.drawable.ic_prompt_1)
            val num = AppConfigUtil.SKILL_TIP_NUM.value<Int>()
            AppConfigUtil.SKILL_TIP_NUM.setValue(num - 1)
            updatePromptNum(num - 1)
            abTest.event(
                "skill_use_details",
                mapOf(
                    "type" to "magnifier",
                    "magnifier" to LevelManager.getLevelName(),
                    "detailsMagnifier" to LevelManager.getLevelName()
                )
            )
        }

        override fun onBoardFail(point: Int) {
            // Failure is reported when reduceHp returns false or point is 0; otherwise losing HP
            // is the only effect.
            if (!findViewById<HpProgressView>(R.id.hpProgressView).reduceHp() || point == 0) {
                listener?.onLevelFail()

                // 上报关卡失败
                abTest.event(
                    "new_level_fail",
                    getNowLevelString() + "_" + getModelNameOf(findViewById<GameViewNew>(R.id.gameView).getModel())
                );

                // 设置数据库
                val levelName = LevelManager.getLevelName();
                val entity = TbImageDAO.getListByName(levelName)
                if (entity != null) {
                    if (!entity.isFinish) {
                        TbImageDAO.changeFinish(levelName, true);
                    }
                }
            }
        }

        override fun onCanvasReady() {
            // Forwards the board's canvas configuration so the host can set itself up once the
            // board is ready.
            listener?.onInit(findViewById<GameViewNew>(R.id.gameView).getCanvasConfig())
        }

        override fun onComplete() {
            // Score is reported before it is cleared, together with the finished flag as loaded,
            // so the listener can tell a first clear from a replay.
            listener?.onLevelComplete(score, isLevelFinished)
            comboCount = 0
            score = 0
            inCombo = false

            // The level name is read before LevelManager.addLevel, so the finish flag and the end
            // event refer to the level just completed.
            val levelName = LevelManager.getLevelName();

            val entity = TbImageDAO.getListByName(levelName)
            if (entity != null) {
                if (!entity.isFinish) {
                    // The end event is sent only on the first completion of a level.
                    TbImageDAO.changeFinish(levelName, true);

                    // 上报关卡结束
                    abTest.event(
                        "new_level_end",
                        getNowLevelString() + "_" + getModelNameOf(findViewById<GameViewNew>(R.id.gameView).getModel())
                    );
                }
            }
            // The current coin balance is logged on every completion, truncated to Int.
            abTest.event("user_coin", CoinManager.getCoin().toInt());

            LevelManager.addLevel()
        }

        override fun onPop(info: GameBlockInfo) {
            // Particle type is 1 for a right block and 2 otherwise, sized to the board's block
            // size.
            findViewById<ParticleAnimView>(R.id.particleAnimView).startAnim(
                info.getX(),
                info.getY(),
                if (info.isRight()) 1 else 2,
                findViewById<GameViewNew>(R.id.gameView).getCanvasConfig().getBlockSize()
            )
        }
    }

    companion object {
        /**
         * Model ids; 1 is the value that onCoinGained and getModelNameOf test for.
         */
        const val MODEL_CLASSIC = 1;
        const val MODEL_POP = 2;
    }


}
