/*
 * Tracks the player's place in groups of levels. levelResInfo lists the level names for each
 * group, and levelConfigInfo holds the current group (type), the index and related counters. Both
 * are loaded once, when the object is first used, from AppConfigUtil entries. The level list falls
 * back to the bundled level.config asset, and progress falls back to a fresh LevelConfigInfo.
 * advanceAndGetLevelName, replayLevel and resetProgress write progress back as JSON at once,
 * whereas addLevel and switchLevelType change only memory until a later save.
 */
package cn.weltalia.app.no.war.utils

import androidx.annotation.Keep
import androidx.annotation.StringRes
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.info.LevelConfigInfo
import cn.weltalia.app.no.war.info.LevelResInfo
import com.app.config.ConfigFlags
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvanix.framework.utils.FileUtil
import com.cyvanix.framework.utils.Tools

object LevelManager {
    @Keep
    private var levelResInfo:LevelResInfo
    @Keep
    private var levelConfigInfo:LevelConfigInfo
    init {
        val configJsonUtil=AppConfigUtil.LEVEL_RES_JSON
        var configJson: String? = configJsonUtil.getValue()
        // With no stored JSON, the asset text is copied into the store, so later starts read it
        // from there instead.
        if(configJson==null)
        {
            val info=Tools.getAssetsInputSteam("level.config")
            if(info!=null)
            {
                configJson=FileUtil.Reader.readToText(info)
                configJsonUtil.setValue(configJson)
            }
        }
        if(configJson!=null)
        {
            // Gson returns null for empty JSON, hence the fallback to an empty LevelResInfo.
            levelResInfo = Gson().fromJson<LevelResInfo?>(
                configJson,
                object : TypeToken<LevelResInfo?>() {}.type
            ) ?: LevelResInfo()
        }else{
            levelResInfo=LevelResInfo()
        }
        val levelConfigUtil=AppConfigUtil.LEVEL_CONFIG_JSON
        val json: String? = levelConfigUtil.getValue()
        if(json==null)
        {
            // On first run, default progress is saved so the next start parses it instead of
            // building it again.
            levelConfigInfo=LevelConfigInfo()
            levelConfigUtil.setValue(Gson().toJson(levelConfigInfo))
        }else{
            levelConfigInfo=Gson().fromJson(
                json,
                object : TypeToken<LevelConfigInfo>() {}.type
            ) ?: LevelConfigInfo()
        }
    }
    fun getLevelName():String
    {
        // Once all levels are finished, the literal "end" is returned in place of a level name.
        return if(isLevelsFinished()) "end" else {
            levelResInfo.getLevel(levelConfigInfo.type, levelConfigInfo.index)
        }
    }
    fun getLevelIndex():Int
    {
        return levelConfigInfo.index
    }
    fun getOverallLevel():Int
    {
        // Adds the size of the current type's list to the index plus one. If getLevelSize gives 20
        // and the index is 4, the result is 25.
        return levelResInfo.getLevelSize(getLevelType())+getLevelIndex()+1;
    }
    fun getLevelType():Int
    {
        return levelConfigInfo.type
    }
    @StringRes
    fun getLevelTitleRes():Int
    {
        val res= when(levelConfigInfo.type)
        {
            0 -> R.string.game_level_str_0
            1 -> R.string.game_level_str_1
            2 -> R.string.game_level_str_2
            3 -> R.string.game_level_str_3
            else -> {
                R.string.game_level_str_0
            }
        }
        return res
    }
    /**
     * With 30 base levels, this holds for index 0 through 28.
     */
    fun hasMoreBaseLevels() = levelConfigInfo.type==0&&levelConfigInfo.index<levelResInfo.base.size-1
    fun isLevelsFinished() = levelConfigInfo.type==3&&levelConfigInfo.level3==levelResInfo.level3.size
    /**
     * Uses the tutorialsLevel flag, which defaults to 10, so base indexes 0 to 9 count as tutorial
     * levels by default.
     */
    fun isTutorialLevel() = levelConfigInfo.type==0&&getLevelIndex()<ConfigFlags.getInt("tutorialsLevel",10)
    fun advanceAndGetLevelName():String
    {
        val levelIndex=levelConfigInfo.index
        // lastType chooses the list whose size bounds the current index. An unknown lastType gives
        // null, and so a size of 0.
        val lastTypeArray= when(levelConfigInfo.lastType)
        {
            0->{
                levelResInfo.base
            }
            1->{
                levelResInfo.level1
            }
            2->{
                levelResInfo.level2
            }
            3->{
                levelResInfo.level3
            }
            else -> {
                null
            }
        }
        val lastTypeIndex=lastTypeArray?.size ?: 0
        // Move on to the next level type once the last one of the current type is reached
        if(levelConfigInfo.lastType==levelConfigInfo.type&&levelIndex>=lastTypeIndex-1) {
            // Type stops at 3, so the last group is never left.
            if (levelConfigInfo.type < 3) {
                levelConfigInfo.type++
            }
        }
        // With 5 level3 entries and level3 at 5, level3 drops to 4. isLevelsFinished is then
        // false, so getLevelName below looks up a level instead of returning "end".
        if(levelConfigInfo.type==3&&levelConfigInfo.level3==levelResInfo.level3.size)
        {
            levelConfigInfo.level3--
        }
        // Storing the current type as lastType lets the next call compare against the group just
        // used.
        levelConfigInfo.lastType=levelConfigInfo.type
        AppConfigUtil.LEVEL_CONFIG_JSON.setValue(Gson().toJson(levelConfigInfo))
        return getLevelName()
    }
    fun addLevel()
    {
        // Changes memory only; nothing is saved here.
        levelConfigInfo.addLevel()
    }
    fun replayLevel(type:Int)
    {
        levelConfigInfo.replay(type)
        AppConfigUtil.LEVEL_CONFIG_JSON.setValue(Gson().toJson(levelConfigInfo))
    }
    fun resetProgress()
    {
        levelConfigInfo.reset()
        AppConfigUtil.LEVEL_CONFIG_JSON.setValue(Gson().toJson(levelConfigInfo))
    }
    fun switchLevelType(type:Int)
    {
        // Clears the tip flag, and the new type stays in memory only until another method saves
        // progress.
        AppConfigUtil.CAN_SHOW_LEVEL_TYPE_TIP.setValue(false)
        levelConfigInfo.type=type
    }
}
