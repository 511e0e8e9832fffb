/*
 * Starts the app process and answers the ad library as its ADEasyApplicationImp. onCreate looks up
 * its own process name. Outside the game center SDK process it sets up the framework, the database
 * schema, Paper storage, ads, refresh defaults, a one-time token migration and login ids.
 * ADEasy.init is handed this object, whose overrides supply per-platform ad settings, ad gating,
 * level data and a broadcast after ad setup. SudokuDatabaseImp gives TJDataBaseHelper the table
 * schema and its upgrade path.
 */
package com.cyvanix.forum.sudoku

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.Base64

import androidx.multidex.MultiDex

import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.utils.OnLineParameterUtil
import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.imp.DataBaseImp
import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.base.info.config.MintegralConfig
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.info.config.base.PlatformConfig
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.easy.login.LoginEasy

import io.paperdb.Paper

import java.util.Locale

import me.dkzwm.widget.srl.SmoothRefreshLayout

class TJApplication:Application(), ADEasyApplicationImp {


    companion object{
        /**
         * Lives in the companion, so it is one flag shared by the whole process rather than one
         * per instance.
         */
        var isRunActivity = false
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed right after super so the secondary dex files can be loaded before onCreate or
        // any class in them runs.
        MultiDex.install(base)
    }


    /**
     * Returns one ad platform group's settings: an SDK config with a weight and ids tagged by ad
     * type such as video, ins_video, banner or splash. Unknown groups get null, and so does "mi"
     * on devices whose model fails the check below.
     */
    override fun createADAppConfig(group: String): PlatformConfig? {
        when (group) {
            "vivo" -> {
                return AdConfig.createVIVO("YOUR_VIVO_APP_ID")
                    .initWeight(1)
                    .addParameter("YOUR_VIVO_VIDEO_ID", "video")
                    .addParameter("YOUR_VIVO_SPLASH_ID", "splash")
            }
            "gdt" -> {
                return AdConfig.createGDT("YOUR_GDT_APP_ID", 1)
                    .initWeight(1900)
                    .addParameter("YOUR_GDT_VIDEO_ID", "video")
                    .addParameter("YOUR_GDT_INS_VIDEO_ID", "ins_video")
                    .addParameter("YOUR_GDT_SPLASH_ID", "splash")
            }
            "mi" -> {
                // Lowercases the model and matches "mi" as a substring. For example, "Redmi Note
                // 8" becomes "redmi note 8" and gets the config, while "Pixel 6" falls through to
                // the final null.
                val model = Build.MODEL.lowercase(Locale.getDefault())
                if (model.contains("mi")) {
                    return AdConfig.createMI("YOUR_MI_APP_ID")
                        .initWeight(400)
                        .addParameter("YOUR_MI_VIDEO_ID_1", "video")
                        .addParameter("YOUR_MI_VIDEO_ID_2", "video")
                }
            }
            "mintegral" -> {
                // Unlike the other groups, which pass id and type pairs, each Mintegral slot is an
                // AdParameter holding a code, its type and a unit stored under PARAMETER_UNIT.
                val adCode1 = AdParameter().apply {
                    setCode("YOUR_MINTEGRAL_VIDEO_CODE")
                    type = "video"
                    setParameter(MintegralConfig.PARAMETER_UNIT,"YOUR_MINTEGRAL_VIDEO_UNIT")
                }
                val adCode2 = AdParameter().apply {
                    setCode("YOUR_MINTEGRAL_INS_VIDEO_CODE")
                    type = "ins_video"
                    setParameter(MintegralConfig.PARAMETER_UNIT,"YOUR_MINTEGRAL_INS_VIDEO_UNIT")
                }
                val adCode3 = AdParameter().apply {
                    setCode("YOUR_MINTEGRAL_BANNER_CODE")
                    type = "banner"
                    setParameter(MintegralConfig.PARAMETER_UNIT,"YOUR_MINTEGRAL_BANNER_UNIT")
                }
                val adCode4 = AdParameter().apply {
                    setCode("YOUR_MINTEGRAL_SPLASH_CODE")
                    type = "splash"
                    setParameter(MintegralConfig.PARAMETER_UNIT,"YOUR_MINTEGRAL_SPLASH_UNIT")
                }

                return AdConfig.createMintegral("YOUR_MINTEGRAL_APP_ID", "YOUR_MINTEGRAL_APP_KEY")
                    .initWeight(400)
                    .addParameter(adCode1)
                    .addParameter(adCode2)
                    .addParameter(adCode3)
                    .addParameter(adCode4)

            }
            "adMob" -> return AdConfig.createAdmob()
                .initWeight(100)
                .addParameter("YOUR_ADMOB_VIDEO_UNIT_ID", "video")
                .addParameter("YOUR_ADMOB_INS_UNIT_ID", "ins")
                .addParameter("YOUR_ADMOB_BANNER_UNIT_ID", "banner")
            "baidu" -> return AdConfig.createBaidu("YOUR_BAIDU_APP_ID")
                .initWeight(200)
                .addParameter("YOUR_BAIDU_VIDEO_ID", "video")
                .addParameter("YOUR_BAIDU_INS_ID", "ins")
                .addParameter("YOUR_BAIDU_BANNER_ID", "banner")
                .addParameter("YOUR_BAIDU_SPLASH_ID", "splash")
            "unity" -> return AdConfig.createUnity("YOUR_UNITY_GAME_ID")
                .initWeight(100)
                .addParameter("rewardedVideo", "video")
                .addParameter("video", "ins_video")
            else -> {
            }
        }
        return null
    }




    /**
     * Scans the running app processes for the given pid and returns its name. When no process
     * matches it returns an empty string, which does not equal the SDK process name, so full setup
     * runs.
     */
    fun getProcessName(cxt: Context, pid: Int): String {
        val am = cxt.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (procInfo in am.runningAppProcesses) {
            if (procInfo.pid == pid) {
                return procInfo.processName
            }
        }
        return ""
    }

    override fun onCreate() {
        super.onCreate()
        val processName = getProcessName(this, android.os.Process.myPid())
        // Skip initialization inside the game center SDK process
        val isSdkProcess = processName == "com.cyvanix.forum.sudoku.nearme.gamecenter:gcsdk"
        if(!isSdkProcess){
            BaseApplication.setIsAutoCreateLogOnLocal(true)
            BaseApplication.init(this)
            TJDataBaseHelper.setDataBaseImp(SudokuDatabaseImp())
            Paper.init(this)
            // 游戏广告
            ADEasy.channel = "vivo"
            ADEasyLog.addFilterType(2, 200, 100, 4)
            // The channel is assigned just before this call. The app is passed both as context and
            // as the ADEasyApplicationImp whose overrides below answer the ad library.
            ADEasy.init(this,this)
            OnLineParameterUtil.instance.fetchParameters()
            SmoothRefreshLayout.setDefaultCreator(SmoothRefreshCreator())
            // Move the legacy token and openId to their Base64-encoded keys
            try {
                // Moves values only when both are non-empty strings; a non-String value becomes
                // null through the safe cast, leaving the old keys untouched. Any exception during
                // the move is swallowed so startup continues.
                val token = AppConfigUtil.USER_TOKEN_BASE.get() as? String?
                val openId = AppConfigUtil.USER_OPENID_BASE.get() as? String?
                if(!token.isNullOrEmpty() && !openId.isNullOrEmpty()){
                    // NO_WRAP keeps the output on one line; for example, a token "abc" is stored
                    // as "YWJj".
                    val base64Token = Base64.encodeToString(token.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    val base64OpenID = Base64.encodeToString(openId.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    AppConfigUtil.USER_TOKEN.set(base64Token)
                    AppConfigUtil.USER_OPENID.set(base64OpenID)
                    // The old keys are cleared only after both new keys have been written.
                    AppConfigUtil.USER_TOKEN_BASE.set(null)
                    AppConfigUtil.USER_OPENID_BASE.set(null)
                }
            }catch (e:java.lang.Exception){
            }

            LoginEasy.setQQAppId("YOUR_QQ_APP_ID")
            LoginEasy.googleClientId = "YOUR_GOOGLE_CLIENT_ID"
        }

    }

    /**
     * Always reports that ads have not been removed.
     */
    override fun isRemoveAd(): Boolean {
        return false
    }

    override fun onInitAfter() {
        // Signals the end of ad setup as a broadcast with action ad_easy_init_after, which any
        // registered receiver can pick up.
        sendBroadcast(Intent("ad_easy_init_after"))
    }


    /**
     * This override and getAppVersion keep the interface's default answers unchanged.
     */
    override fun canShowAd(): Boolean {
        return super.canShowAd()
    }

    override fun getAppVersion(): Int {
        return super.getAppVersion()
    }

    override fun getCompleteLevel(): Int {
        return AppConfigUtil.COMPLETE_LEVEL.get().toInt()
    }

    /**
     * 数据库
     */
    inner class SudokuDatabaseImp : DataBaseImp {
        /**
         * Builds tb_sudoku from scratch. code, up to 36 characters, is the primary key; showAt
         * defaults to -1, lockType has no default, and the other integer columns default to 0.
         */
        override fun onCreate(db: SQLiteDatabase) {
            val sql = StringBuilder()
            sql.append("create table tb_sudoku")
                .append("( ")
                .append("code varchar(36) Primary key,")
                .append("userCode varchar(36),")
                .append("data varchar(255),")
                .append("type varchar(255),")
                .append("isFinish integer default 0,")
                .append("isBuy integer default 0,")
                .append("level integer default 0,")
                .append("lockType integer,")
                .append("createBy integer default 0,")
                .append("createAt integer default 0,")
                .append("showAt integer default -1,")
                .append("buyAt integer default 0,")
                .append("price integer default 0")
                .append(");")

            db.execSQL(sql.toString())
            sql.clear()
            // Runs as a second execSQL because execSQL executes one statement per call; the
            // builder is cleared and reused for it. The index covers code, userCode and type
            // together.
            sql.append("CREATE INDEX sudoku_key ON tb_sudoku (`code`,`userCode`,`type`);")
            db.execSQL(sql.toString())
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Only databases older than version 2 change here. They get the same index and buyAt
            // column that onCreate creates, so both paths end with one schema; for oldVersion 2 or
            // higher nothing runs.
            if (oldVersion < 2) {
                val sql = StringBuilder()
                sql.append("CREATE INDEX sudoku_key ON tb_sudoku (`code`,`userCode`,`type`);")
                db.execSQL(sql.toString())
                sql.clear()
                sql.append("ALTER TABLE `tb_sudoku` ADD `buyAt` integer DEFAULT 0")
                db.execSQL(sql.toString())
            }
        }
    }
}
