/*
 * Keeps the game's persistent settings in one preference store named "app_config": first-start and
 * sound flags, the tip count, a level counter and a budget of "next tools" uses. Each getter
 * supplies a default when the key has never been written, so fresh installs start with sound on,
 * two tips and five tool uses.
 */
package app.game

import app.util.StringResources
import app.base.NameMaskPolicy

object AppSettings {

    @JvmField
    val prefs = StringResources.of(NameMaskPolicy.application, "app_config")

    const val isFirstStartKey = "is_first_start"

    const val soundSwitchKey = "sound_switch"
    const val tipNumKey = "tip_num"
    const val nextToolsNumKey = "next_tools_num"


    const val levelsKey = "levels"

    /**
     * Read-then-write, so two callers running at once could both read the same count and store the
     * same value.
     */
    fun incrementLevel() {

        prefs.putInt(levelsKey, getLevels() + 1)
    }

    fun getLevels() = prefs.getInt(levelsKey, 0)

    fun getNextToolsNum(): Int {
        return prefs.getInt(nextToolsNumKey, 5)
    }

    /**
     * Returns the count left after using one, or -1 when none remain; -1 leaves the store as it
     * is. From 1, it stores and returns 0, and the next call returns -1.
     */
    fun consumeNextToolsNum(): Int {
        return getNextToolsNum().let {
            if (it <= 0) {
                -1
            } else {
                prefs.putInt(nextToolsNumKey, it - 1)
                it - 1
            }
        }
    }

    /**
     * Sets the count back to the same 5 that getNextToolsNum uses as its default.
     */
    fun resetNextToolsNum() {
        prefs.putInt(nextToolsNumKey, 5)
    }

    fun isSoundOn(): Boolean {
        return prefs.getBoolean(soundSwitchKey, true)
    }

    fun setSoundOn(value: Boolean) {
        prefs.putBoolean(soundSwitchKey, value)
    }

    fun getTipNum() = prefs.getInt(tipNumKey, 2)

    fun setTipNum(value: Int) {
        prefs.putInt(tipNumKey, value)
    }

    fun isFirstStart() = prefs.getBoolean(isFirstStartKey, true)

    fun setFirstStart(value: Boolean) {
        prefs.putBoolean(isFirstStartKey, value)
    }
}
