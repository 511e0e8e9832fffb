package com.cyvanix.framework.imp;

import android.database.sqlite.SQLiteDatabase;

/**
 * The app's database schema, handed to TJDataBaseHelper.setDataBaseImp: onCreate makes the
 * tables of a new database, onUpgrade brings an older one up to date.
 */
public interface DataBaseImp {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
