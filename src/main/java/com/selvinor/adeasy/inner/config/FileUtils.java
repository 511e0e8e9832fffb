/*
 * Static helpers for whole-file work on local paths: creating the directories a path needs,
 * checking existence, taking a path or URL suffix, and writing or reading a file in one go.
 * FileWriter encodes text to bytes and hands them to writeBytes, which calls mkdirsForPath before
 * opening the stream so the parent folder exists. FileReader loads the entire file into one
 * buffer. Errors are logged or printed and reported as false or null rather than rethrown.
 */
package com.selvinor.adeasy.inner.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvinor.adeasy.base.utils.ADEasyLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * A path with an extension is treated as a file, so only the part before the last '/' is
     * created: "a/b/c.txt" creates "a/b", while "a/b/c" creates "a/b/c". Null or empty input, an
     * existing file, or a file name with no '/' does nothing.
     */
    public static void mkdirsForPath(String targetPath) {
        if (null != targetPath && !targetPath.equals("")) {
            File file = new File(targetPath);
            String extension = getExtension(targetPath);
            if (null != extension) {
                if (file.exists())
                    return;
                int last = targetPath.lastIndexOf("/");
                if (last == -1)
                    return;
                targetPath = targetPath.substring(0, last);
                if (null == targetPath)
                    return;
                file = new File(targetPath);
            }
            file.mkdirs();
        }
    }

    /**
     * Null or empty input gives false before any File is made.
     */
    public static boolean exists2(String writeDir) {
        if (null == writeDir || writeDir.equals("")) {
            return false;
        }
        File file = new File(writeDir);
        return file.exists();
    }


    /**
     * Returns the text after the last dot up to any '?', so "x/y.mp4?t=1" gives "mp4". Returns
     * null when there is no dot, the dot is the last character, or a '/' follows it, as in
     * "v1.2/file".
     */
    public static String getExtension(String url) {
        int last2 = url.lastIndexOf(".");
        if (last2 != -1 && url.length() > ++last2) {
            String targetSuffix = url.substring(last2);
            if (!targetSuffix.contains("/")) {
                int questionMarkPosition = targetSuffix.indexOf("?");
                if (questionMarkPosition == -1) {
                    return targetSuffix;
                } else {
                    return targetSuffix.substring(0, questionMarkPosition);
                }
            } else {
                return null;
            }
        }
        return null;
    }


    public static class FileWriter {

        public static boolean writeText(String content, String destPath) {
            return writeTextWithCharset(content, destPath, "iso8859-1");
        }

        public static boolean writeTextWithCharset(String content, String destPath, String charset) {
            try {
                byte[] bytes = content.getBytes(charset);
                return writeBytes(bytes, destPath);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Overwrites destPath after creating missing parent directories. Returns true only once
         * write has returned; a failed open is logged with the path, other I/O errors are printed,
         * and an opened stream is closed in every case.
         */
        public static boolean writeBytes(byte[] bytes, String destPath) {
            FileUtils.mkdirsForPath(destPath);
            File file = new File(destPath);
            FileOutputStream fos = null;
            boolean writed = false;
            try {
                fos = new FileOutputStream(file);
                fos.write(bytes);
                writed = true;
            } catch (FileNotFoundException e) {
                ADEasyLogUtil.e("file not found : "+destPath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return writed;
        }

    }

    public static class FileReader {

        @Nullable
        public static String readText(@NonNull String filePath) {
            File file = new File(filePath);
            return readString(file);
        }

        /**
         * Allocates one buffer of the channel's size and reads into it once; on IOException the
         * result is null, and the stream is closed quietly either way.
         */
        @Nullable
        public static byte[] readBytes(@NonNull File file) {
            byte[] buffer = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                FileChannel fc = fis.getChannel();
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) fc.size());
                fc.read(byteBuffer);
                buffer = byteBuffer.array();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fis);
            }
            return buffer;
        }

        @Nullable
        public static String readString(@NonNull File file) {
            // Decodes with the platform default charset; null when readBytes failed.
            byte[] bytes = readBytes(file);
            if (bytes != null) {
                return new String(bytes);
            }
            return null;
        }
    }
}
