package com.cyvanix.framework.utils;

import android.content.Context;

import com.cyvanix.framework.base.BaseApplication;

import java.io.File;

/**
 * The app's storage folders, each ending with a separator and made when missing.
 */
public class ConstantUtil {

    /** The app's private files folder. */
    public static String getFilesPath() {
        return folder(BaseApplication.getContext().getFilesDir());
    }

    /** Images kept by the app (head image, unpacked image sets). */
    public static String getImageFilesPath() {
        return folder(new File(BaseApplication.getContext().getFilesDir(), "images"));
    }

    /** The app's own folder on external storage, or the files folder when there is none. */
    public static String getMyAppPath() {
        Context context = BaseApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        return folder(dir != null ? dir : context.getFilesDir());
    }

    private static String folder(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
