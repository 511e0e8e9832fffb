package com.cyvanix.framework.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cyvanix.framework.base.BaseApplication;
import com.cyvanix.framework.database.TJDataBaseHelper;

import java.util.List;

/**
 * Base of the app's DAOs: writes to the TJDataBaseHelper database.
 */
public class TbBaseDAO {

    protected SQLiteDatabase getDatabase() {
        return TJDataBaseHelper.create(BaseApplication.getContext()).getDatabase();
    }

    /** The new row's id, or -1 on failure. */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getDatabase().insert(table, nullColumnHack, values);
    }

    /** Inserts all rows in one transaction: all of them or, on an error, none. */
    public void insertTransaction(String table, String nullColumnHack, List<ContentValues> valuesList) {
        if (valuesList == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                db.insertOrThrow(table, nullColumnHack, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The number of rows changed. */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getDatabase().update(table, values, whereClause, whereArgs);
    }
}
