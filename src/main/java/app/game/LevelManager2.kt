/*
 * Tracks level progress for each named level set. It stores the current and highest level per set,
 * completion flags per level, and each level's user config, which is built once from an encrypted
 * JSON asset and then cached. Level ids have the form "name-number". Completion flags and configs
 * are filed in stores named after the text before the first '-' of that id, so isComplete,
 * setComplete and saveUserConfig must agree on that split. The current level is capped at 499 by
 * nextLevel and setLevel.
 */
package app.game

import com.dravorio.island.together.info.game.GameConfig
import com.dravorio.island.together.info.game.UserGameConfig
import app.util.StreamUtils
import app.util.StringResources
import app.base.NameMaskPolicy
import app.analytics.Analytics
import app.crypto.AesUtils
import org.json.JSONArray

object LevelManager2 {

    @JvmField
    val levelsPrefs = StringResources.of(NameMaskPolicy.application, "levels")

    fun buildLevelId(name: String, number: Int): String {
        return "$name-$number"
    }

    /**
     * Current level from "level_<name>", 0 if unset; the highest level reached is kept apart in
     * "level_max_<name>".
     */
    fun getLevel(name: String): Int {
        return levelsPrefs.getInt("level_$name", 0)
    }

    fun getMaxLevel(name: String): Int {
        return levelsPrefs.getInt("level_max_$name", 0)
    }

    /**
     * A cached, non-empty JSON string is returned as is. Otherwise the level is treated as new: it
     * is reported, the global level counter in AppSettings goes up, asset "levels/<name>.json" is
     * decrypted, and the element at index number of its array becomes the config, which is saved
     * before return. The cache is found again only when name has no '-', since saveUserConfig
     * files the entry by the text before the first '-'.
     */
    fun loadUserConfig(name: String, number: Int): UserGameConfig {
        val sourceId = buildLevelId(name, number)
        val userPrefs = StringResources.of(NameMaskPolicy.application, "user_config_$name")
        if (userPrefs.contains(sourceId)) {
            userPrefs.getString(sourceId, null)?.takeIf { it.isNotEmpty() }?.let {
                return UserGameConfig.fromJson(it)
            }
        }
        // 统计自然关卡
        Analytics.report("umeng", "land_new_level", mapOf("data" to sourceId))
        AppSettings.incrementLevel()
        val json = StreamUtils.readText(NameMaskPolicy.application.assets.open("levels/$name.json"))
        val decryptText = AesUtils.decrypt(json, "LEVEL_KEY_PLACEHOLDER")
        // number is a zero-based array index; an out-of-range value throws from JSONArray.
        val levelsJsonObject = JSONArray(decryptText).getJSONObject(number)
        val gameConfig = GameConfig.fromJson(levelsJsonObject.toString())
        return gameConfig.newUserConfig(sourceId).also { saveUserConfig(it) }
    }

    /**
     * For "forest-3" this reads key "forest-3" from store "levels_is_complete_forest"; a missing
     * key counts as not complete.
     */
    fun isComplete(sourceId: String): Boolean {
        val types = sourceId.split("-")
        val userPrefs = StringResources.of(NameMaskPolicy.application, "levels_is_complete_${types.first()}")
        return if (userPrefs.contains(sourceId)) {
            return userPrefs.getBoolean(sourceId, false)
        } else {
            return false
        }
    }

    fun isLevelComplete(name: String, number: Int): Boolean {
        val sourceId = buildLevelId(name, number)
        return isComplete(sourceId)
    }

    /**
     * The max is raised to the level as read, before the increment, so it trails the new current
     * level by one. With level 4 and max 2, max becomes 4 and 5 is stored and returned. At 499
     * nothing is incremented and 499 comes back.
     */
    fun nextLevel(name: String): Int {
        val longestExit = levelsPrefs.getInt("level_$name", 0)
        val maxLevel = getMaxLevel(name)
        if (longestExit > maxLevel) {
            levelsPrefs.putInt("level_max_$name", longestExit)
        }
        return if (longestExit < 499) {
            levelsPrefs.putInt("level_$name", longestExit + 1)
            longestExit + 1
        } else {
            499
        }
    }

    /**
     * The stored highest level is left untouched; only the current level, completion flags and
     * cached configs are wiped.
     */
    fun resetLevel(name: String) {
        levelsPrefs.putInt("level_$name", 0)
        StringResources.of(NameMaskPolicy.application, "levels_is_complete_$name").clear()
        StringResources.of(NameMaskPolicy.application, "user_config_$name").clear()
    }

    fun saveUserConfig(config: UserGameConfig) {
        val data = config.toString()
        // Entries are keyed by config.key inside a file named by the text before the first '-'.
        val types = config.key.split("-")
        StringResources.of(NameMaskPolicy.application, "user_config_${types.first()}").putString(config.key, data)
    }

    fun setComplete(sourceId: String, value: Boolean) {
        val types = sourceId.split("-")
        StringResources.of(NameMaskPolicy.application, "levels_is_complete_${types.first()}").putBoolean(sourceId, value)
    }

    /**
     * Values above 499 are not stored and 499 is returned; values at or below it, negatives
     * included, are stored as given.
     */
    fun setLevel(name: String, number: Int): Int {
        return if (number <= 499) {
            levelsPrefs.putInt("level_$name", number)
            number
        } else {
            499
        }
    }

    fun updateMaxLevel(name: String, number: Int) {
        val maxLevel = getMaxLevel(name)
        if (number > maxLevel) {
            levelsPrefs.putInt("level_max_$name", number)
        }
    }
}
