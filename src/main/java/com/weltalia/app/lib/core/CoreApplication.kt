/*
 * Sets up the app process: MultiDex is installed when the base context is attached, then onCreate
 * configures the framework base, registers a SQLite schema, starts Paper storage and sets login
 * provider IDs. The inner DatabaseSchema is handed to TJDataBaseHelper as its DataBaseImp. Its
 * onCreate builds both tables and the index from scratch, and its onUpgrade brings older database
 * versions forward. Both build each SQL statement in one StringBuilder and clear it before
 * starting the next.
 */
package com.weltalia.app.lib.core

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import androidx.multidex.MultiDex

import com.cyvanix.framework.base.BaseApplication
import com.cyvanix.framework.database.TJDataBaseHelper
import com.cyvanix.framework.imp.DataBaseImp
import com.selvinor.easy.login.LoginEasy

import io.paperdb.Paper

open class CoreApplication : Application() {
    companion object {
        const val ADEASY_INIT_AFTER_ACTION = "ad_easy_init_after"

        /**
         * Kept in the companion, so the whole process shares one value; the getter and setter only
         * forward to the private RUN_ACTIVITY field.
         */
        var isRunActivity: Boolean
            get() = RUN_ACTIVITY
            set(value) {
                RUN_ACTIVITY = value
            }
        private var RUN_ACTIVITY = false
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs here, before onCreate, so classes from secondary dex files can load during startup.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Called before BaseApplication.init(this), so this setting is already in place when init
        // runs.
        BaseApplication.setIsAutoCreateLogOnLocal(true)
        BaseApplication.init(this)
        // Registers the schema object that TJDataBaseHelper uses to create or upgrade the
        // database.
        TJDataBaseHelper.setDataBaseImp(DatabaseSchema())
        // Paper must be initialised with a context before any Paper book is read or written.
        Paper.init(this)

        LoginEasy.setQQAppId("YOUR_QQ_APP_ID")
        LoginEasy.setGoogleClientId("YOUR_GOOGLE_CLIENT_ID")
        LoginEasy.setWeChatAppId("YOUR_WECHAT_APP_ID")
    }

    inner class DatabaseSchema : DataBaseImp {
        override fun onCreate(db: SQLiteDatabase) {
            // One builder is reused for every statement, and clear() runs between them, because
            // execSQL runs a single SQL statement at a time.
            val sb = StringBuilder()
            sb.append("create table tb_sudoku")
            sb.append("( ")
            sb.append("code varchar(36) Primary key,")
            sb.append("userCode varchar(36),")
            sb.append("data varchar(255),")
            sb.append("type varchar(255),")
            sb.append("isFinish integer default 0,")
            sb.append("isBuy integer default 0,")
            sb.append("level integer default 0,")
            sb.append("lockType integer,")
            sb.append("createBy integer default 0,")
            sb.append("createAt integer default 0,")
            sb.append("showAt integer default -1,")
            sb.append("buyAt integer default 0,")
            sb.append("price integer default 0")
            sb.append(");")
            db.execSQL(sb.toString());
            sb.clear()
            sb.append("create table tb_image")
            sb.append("( ")
            sb.append("code varchar(36) Primary key,")
            sb.append("data varchar,")
            sb.append("nameMap varchar,")
            sb.append("isBuy integer default 0,")
            sb.append("lockType integer,")
            sb.append("version integer default 0,")
            sb.append("isLocal integer default 0,")
            sb.append("isFinish integer default 0,")
            sb.append("playTime integer default 0,")
            sb.append("maxSize integer,")
            sb.append("type integer default 1,")
            sb.append("isPlaying integer default 0,")
            // SQLite does not recognise "long" as a type name, so these columns get NUMERIC
            // affinity.
            sb.append("showAt long ,")
            sb.append("createAt long,")
            sb.append("changeAt long")
            sb.append(");")
            db.execSQL(sb.toString());
            sb.clear()
            // The index leads with code, so it serves lookups on code, on code plus userCode, or
            // on all three columns.
            sb.append("CREATE INDEX sudoku_key ON tb_sudoku (`code`,`userCode`,`type`);")
            db.execSQL(sb.toString());

        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            val sb = StringBuilder()
            // Each version step runs in turn. The last step leaves its final statement in sb, and
            // the shared execSQL below executes it.
            if (oldVersion < 2) {
                // Reached only when upgrading from version 1: this block runs first, then the
                // tb_image step below.
                sb.append("CREATE INDEX sudoku_key ON tb_sudoku (`code`,`userCode`,`type`);")
                db.execSQL(sb.toString());
                sb.clear()
                // This runs after the index is created.
                sb.append("ALTER TABLE `tb_sudoku` ADD `buyAt` integer DEFAULT 0")
                db.execSQL(sb.toString());
                sb.clear()
            }
            // Example: with oldVersion 1 both blocks run; with 2 only tb_image is created; with 3
            // or more the method returns at once.
            if (oldVersion < 3) {
                sb.append("create table tb_image")
                sb.append("( ")
                sb.append("code varchar(36) Primary key,")
                sb.append("data varchar,")
                sb.append("nameMap varchar,")
                sb.append("isBuy integer default 0,")
                sb.append("lockType integer,")
                sb.append("version integer default 0,")
                sb.append("isLocal integer default 0,")
                sb.append("isFinish integer default 0,")
                sb.append("playTime integer default 0,")
                sb.append("maxSize integer,")
                sb.append("type integer default 1,")
                sb.append("isPlaying integer default 0,")
                sb.append("showAt long ,")
                sb.append("createAt long,")
                sb.append("changeAt long")
                sb.append(");")
            } else {
                // Returning here skips the shared execSQL below, since no step has left a
                // statement in sb.
                return
            }
            // Runs the CREATE TABLE for tb_image built in the oldVersion < 3 block.
            db.execSQL(sb.toString());
        }
    }
}
