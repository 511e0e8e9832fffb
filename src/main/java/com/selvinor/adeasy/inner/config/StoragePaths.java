/*
 * Fixes the storage root as an "ADEasy" folder, with a trailing separator, under the external
 * storage directory, and creates that folder when the class first loads.
 */
package com.selvinor.adeasy.inner.config;

import android.os.Environment;

import java.io.File;

/**
 * 文件存储目录
 *
 */
public final class StoragePaths {

    public static final StoragePaths INSTANCE = new StoragePaths();

    public static final String SEPARATOR = File.separator;

    public static final String ROOT_DIR;

    public final String getRootDir(){
        return ROOT_DIR;
    }

    static {
        File localDir = Environment.getExternalStorageDirectory();
        ROOT_DIR = localDir.getPath()+SEPARATOR+"ADEasy"+SEPARATOR;
        FileUtils.mkdirsForPath(ROOT_DIR);
    }

}
