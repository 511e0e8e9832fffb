/*
 * Path-based helpers over java.io. Failures are logged through LogUtil and turned into false or
 * null instead of being thrown. Each copy or read method that is handed a stream closes it.
 */
package com.cyvanix.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers. Reading and copying give null or false when the file can't be read or written.
 */
public class FileUtil {

    public static boolean exists(String path) {
        // A null path counts as missing rather than throwing.
        return path != null && new File(path).exists();
    }

    public static void delFileIfExists(String path) {
        if (exists(path)) {
            new File(path).delete();
        }
    }

    public static void createFolder(String path) {
        // Creates any missing parent folders too, and does nothing when the folder exists.
        new File(path).mkdirs();
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        try {
            // A missing source throws FileNotFoundException, an IOException, so it returns false;
            // the opened stream is closed by the overload.
            return copyFile(new FileInputStream(srcPath), dstPath);
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        }
    }

    /** Copies the stream into dstPath (making its folder) and closes the stream. */
    public static boolean copyFile(InputStream in, String dstPath) {
        File dst = new File(dstPath);
        // getParentFile is null for a bare file name, so no folder is made then.
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        // Opening dst truncates an existing file, and both streams close even when the copy fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            // Writes only the n bytes read: a 10000-byte source goes out as 8192 then 1808 bytes.
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        }
    }

    public static class Reader {
        public static byte[] readToBytes(String path) {
            try {
                return readToBytes(new FileInputStream(path));
            } catch (IOException e) {
                LogUtil.exception(e);
                return null;
            }
        }

        public static String readToText(String path) {
            byte[] bytes = readToBytes(path);
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        }

        /** The whole stream as UTF-8 text; the stream is closed. */
        public static String readToText(InputStream in) {
            try {
                // readToBytes closes the stream whether or not reading succeeds.
                return new String(readToBytes(in), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LogUtil.exception(e);
                return null;
            }
        }

        private static byte[] readToBytes(InputStream in) throws IOException {
            try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }
    }

    public static class Writer {
        /** Writes bytes to path, replacing the file. */
        public static boolean writeFile(byte[] bytes, String path) {
            // Missing parent folders are not made here, so a write into one fails and returns
            // false.
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(bytes);
                return true;
            } catch (IOException e) {
                LogUtil.exception(e);
                return false;
            }
        }
    }

    /** Marks a start time in the log, to time a piece of work. */
    public static class CurrentTime {
        public static void begin() {
            // Logs wall-clock time; nothing stores it, so compare it with a later log line by
            // hand.
            LogUtil.i("begin at " + System.currentTimeMillis() + " ms");
        }
    }
}
