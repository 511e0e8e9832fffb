package com.cyvanix.framework.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cyvanix.framework.database.TJDataBaseHelper;

import java.util.List;

/**
 * Table tb_file: the files that ImageDownloader keeps on disk, one row per url.
 */
public class TbFileDAO extends TbBaseDAO {
    private static final String TABLE_NAME = "tb_file";
    private static final TbFileDAO dao = new TbFileDAO();

    /** The stored file of url, or null. */
    public static TbFile getFileByUrl(String url) {
        List<TJDataBaseHelper.DataSet> list = TJDataBaseHelper.query(TABLE_NAME, null, "url=?", new String[]{url});
        if (list == null || list.isEmpty()) {
            return null;
        }
        TbFile file = new TbFile();
        file.code = list.get(0).getString("code");
        file.url = list.get(0).getString("url");
        file.path = list.get(0).getString("path");
        return file;
    }

    /** Records that url is stored at path under code (replacing an older row of that code). */
    public static void addFile(String code, String url, String path) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("url", url);
        values.put("path", path);
        values.put("createAt", System.currentTimeMillis());
        dao.getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static int delFile(String code) {
        return dao.getDatabase().delete(TABLE_NAME, "code=?", new String[]{code});
    }

    public static class TbFile {
        public String code;
        public String url;
        public String path;
    }
}
