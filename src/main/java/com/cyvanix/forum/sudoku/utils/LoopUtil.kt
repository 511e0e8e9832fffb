/*
 * Records, per Key, the millisecond time of the last accepted run in a PaperUtil book named
 * "loop_util". It answers whether a fixed interval or a new calendar day has passed since that
 * time. checkIntervalAndUpdate and isDayChanged both treat a missing entry as due. When their
 * update flag is set, they write the current time so the next call measures from now.
 * resetUpdateTimes writes 0 to most keys so the following checks report due.
 */
package com.cyvanix.forum.sudoku.utils

import java.util.Calendar
import java.util.Date

object LoopUtil {
    /**
     * Every method here reads and writes this one book. Using the same Key for both interval
     * checks and day checks means they share one stored timestamp.
     */
    private val storage = PaperUtil("loop_util")

    /**
     * Each entry's string is the storage key. Renaming one leaves the old timestamp behind, and
     * the next check on the new name reports due as if never run.
     */
    enum class Key(val key: String) {
        UserUpdateState("user_update_state"),
        RewardUpdateState("reward_update_state"),
        GameSettingSave("game_setting_save"),
        IndexUpdateConfig("index_update_config_v2"),
        LevelUpdateConfig0("level_update_config_0"),
        LevelUpdateConfig1("level_update_config_1"),
        LevelUpdateConfig2("level_update_config_2"),
        LevelUpdateConfig3("level_update_config_3"),
        LevelUpdateConfig4("level_update_config_4"),
        LevelUpdateConfig5("level_update_config_5"),
        LevelUpdate0("level_update_0"),
        LevelUpdate1("level_update_1"),
        LevelUpdate2("level_update_2"),
        LevelUpdate3("level_update_3"),
        LevelUpdate4("level_update_4"),
        LevelUpdate5("level_update_5"),
        OnLineParameter("onLineParameter")
    }

    /**
     * 每过固定时间
     */
    @JvmStatic
    fun isIntervalElapsed(key: Key, duration: Long):Boolean{
        // Reading and recording happen in one step, so only the first caller in each interval gets
        // true.
        return checkIntervalAndUpdate(key, duration, true)
    }

    /**
     * 检查时间并更新
     */
    @JvmStatic
    fun checkIntervalAndUpdate(key: Key, duration: Long, isUpdate: Boolean):Boolean{
        // Example: stored 1000, duration 60000. At now 61000 the difference is 60000 >= 60000, so
        // it is due. At now 60999 it is not.
        if (storage.contains(key.key)){
            val startTime = storage.read<Long>(key.key)
            if (System.currentTimeMillis() - startTime >= duration){
                if (isUpdate){
                    storage.write(key.key, System.currentTimeMillis())
                    return true
                }
                else{
                    return true
                }
            }
            return false
        }
        else{
            // First sight of a key counts as due. With isUpdate false nothing is written, so it
            // keeps returning true until some call records a time.
            if (isUpdate){
                storage.write(key.key, System.currentTimeMillis())
            }
            return true
        }
    }

    /**
     * 是否天数发生改变
     */
    fun isDayChanged(key: Key, isUpdate: Boolean):Boolean {
        if (storage.contains(key.key)){
            val state = storage.read<Long>(key.key)
            val date = Date(state)
            val calendar = Calendar.getInstance().also {
                it.time = date
            }
            // Compares day of month, month and year in the device's default calendar and time
            // zone. So 23:59 to 00:01 counts as a new day even though only minutes passed.
            val dayLast = calendar.get(Calendar.DAY_OF_MONTH)
            val nowCalendar = Calendar.getInstance()
            val dayNow = nowCalendar.get(Calendar.DAY_OF_MONTH)
            val isOtherDay = dayNow != dayLast
                    || nowCalendar.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)
                    || nowCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)
            // Also requires now to be later than the stored time, so a clock set back onto an
            // earlier day gives false.
            if (nowCalendar.time.time > date.time && isOtherDay){
                if (isUpdate){
                    storage.write(key.key, System.currentTimeMillis())
                    return true
                }
                else{
                    return true
                }
            }
            return false
        }
        else{
            if (isUpdate){
                storage.write(key.key, System.currentTimeMillis())
            }
            return true
        }
    }

    /**
     * 重置所有同步记录
     */
    fun resetUpdateTimes(){
        // Writes zero instead of deleting, so the keys stay present and later checks take the
        // elapsed-time branch. Zero passes that branch for any duration shorter than the current
        // epoch time. RewardUpdateState and OnLineParameter are left as they are.
        val value = 0L
        storage.write(Key.UserUpdateState.key, value)
        storage.write(Key.GameSettingSave.key, value)
        storage.write(Key.IndexUpdateConfig.key, value)
        storage.write(Key.LevelUpdateConfig0.key, value)
        storage.write(Key.LevelUpdateConfig1.key, value)
        storage.write(Key.LevelUpdateConfig2.key, value)
        storage.write(Key.LevelUpdateConfig3.key, value)
        storage.write(Key.LevelUpdateConfig4.key, value)
        storage.write(Key.LevelUpdateConfig5.key, value)
        storage.write(Key.LevelUpdate0.key,value)
        storage.write(Key.LevelUpdate1.key,value)
        storage.write(Key.LevelUpdate2.key,value)
        storage.write(Key.LevelUpdate3.key,value)
        storage.write(Key.LevelUpdate4.key,value)
        storage.write(Key.LevelUpdate5.key,value)
    }
}
