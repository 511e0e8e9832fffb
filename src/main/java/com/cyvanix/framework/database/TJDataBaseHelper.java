/*
 * Keeps one static SQLiteOpenHelper for the app and a static query that copies cursor rows into
 * DataSet maps keyed by column name. Schema creation and upgrades are delegated to the DataBaseImp
 * that setDataBaseImp installs. That call must come before the first database open, because
 * opening runs onCreate or onUpgrade once and then records DB_VERSION in the file. DAOs reach the
 * same connection through create(...).getDatabase().
 */
package com.cyvanix.framework.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvanix.framework.base.BaseApplication;
import com.cyvanix.framework.imp.DataBaseImp;
import com.cyvanix.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one SQLite database. The Application hands in its schema with setDataBaseImp; a new
 * database runs the schema's onCreate, an older one its onUpgrade. The framework's own table
 * tb_file (see TbFileDAO) is made on open when missing.
 */
public class TJDataBaseHelper extends SQLiteOpenHelper {
    /**
     * The file name under the app's databases directory; changing it opens a new, empty database.
     */
    public static final String DB_NAME = "tj_database.db";
    /** Version 2 added tb_sudoku.buyAt and its index (the app's onUpgrade handles older ones). */
    public static final int DB_VERSION = 2;

    /**
     * Static and read only when the database is first opened, so it must be set before any
     * create(...).getDatabase(), database() or DAO call.
     */
    private static DataBaseImp dataBaseImp;
    private static TJDataBaseHelper instance;

    private TJDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static void setDataBaseImp(DataBaseImp imp) {
        dataBaseImp = imp;
    }

    /** The shared helper, made on first use. */
    public static synchronized TJDataBaseHelper create(Context context) {
        // Stores the application context, so the singleton never holds on to an Activity passed
        // in.
        if (instance == null) {
            instance = new TJDataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Closes the database; the next create or query opens it again. */
    public static synchronized void destroy() {
        if (instance != null) {
            // Closes the connections, so any SQLiteDatabase obtained earlier is unusable; a later
            // create builds a fresh helper.
            instance.close();
            instance = null;
        }
    }

    public SQLiteDatabase getDatabase() {
        // The first call opens the file, and that open triggers onCreate or onUpgrade, then
        // onOpen.
        return getWritableDatabase();
    }

    static SQLiteDatabase database() {
        // Shortcut used by query; it depends on BaseApplication.init having set the context.
        return create(BaseApplication.getContext()).getDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Without a schema, a new database is still stamped with DB_VERSION, so setting the schema
        // later will not rerun onCreate for that file.
        if (dataBaseImp != null) {
            dataBaseImp.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 file arrives here with oldVersion 1 and newVersion 2. Without a schema the
        // version is still raised and the change is skipped.
        if (dataBaseImp != null) {
            dataBaseImp.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs on every open, after create or upgrade, so tb_file exists even when the schema
        // never made it; IF NOT EXISTS makes repeat opens no-ops.
        super.onOpen(db);
        // code is the primary key, which is what lets TbFileDAO.addFile replace a row by code.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_file (code varchar(64) PRIMARY KEY, url text, path text, createAt integer default 0)");
    }

    public static List<DataSet> query(String table, String[] columns, String selection, String[] selectionArgs) {
        // Passes null for groupBy, having, orderBy and limit, so rows come back in SQLite's own
        // order.
        return query(table, columns, selection, selectionArgs, null, null, null, null);
    }

    /** The rows that match, each as a DataSet; null when the query fails. */
    public static List<DataSet> query(String table, String[] columns, String selection, String[] selectionArgs,
                                      String groupBy, String having, String orderBy, String limit) {
        // try-with-resources closes the cursor on both the return path and the exception path.
        try (Cursor cursor = database().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)) {
            List<DataSet> list = new ArrayList<>();
            // No matching rows gives an empty list; only an exception gives null, so callers must
            // check for both.
            while (cursor.moveToNext()) {
                DataSet dataSet = new DataSet();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Object value;
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            // Every INTEGER cell becomes a Long and every REAL cell a Double,
                            // whatever the declared column type.
                            value = cursor.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            value = cursor.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            value = cursor.getBlob(i);
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            value = null;
                            break;
                        default:
                            value = cursor.getString(i);
                    }
                    // Keyed by column name: if two result columns share a name, as in a join, the
                    // later one overwrites the earlier.
                    dataSet.values.put(cursor.getColumnName(i), value);
                }
                list.add(dataSet);
            }
            return list;
        } catch (Exception e) {
            // Any failure, such as a missing table or a bad selection, is logged and turned into
            // null instead of being thrown.
            LogUtil.exception(e);
            return null;
        }
    }

    /** One row of a query, read by column name. */
    public static class DataSet {
        final Map<String, Object> values = new HashMap<>();

        public String getString(String column) {
            Object value = values.get(column);
            // Numbers come back as text: a Long 5 gives "5" and a Double 1.5 gives "1.5".
            return value == null ? null : String.valueOf(value);
        }

        public long getLong(String column) {
            Object value = values.get(column);
            // Doubles are truncated: 2.7 gives 2.
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            // A missing or NULL column gives 0. A stored String is parsed, and text such as "abc"
            // throws NumberFormatException.
            return value == null ? 0 : Long.parseLong(value.toString());
        }

        public int getInt(String column) {
            // The narrowing cast keeps only the low 32 bits: 4294967297L (2^32 + 1) becomes 1.
            return (int) getLong(column);
        }
    }
}
