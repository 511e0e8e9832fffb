package com.cyvanix.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.cyvanix.framework.R;
import com.cyvanix.framework.base.BaseApplication;
import com.cyvanix.framework.database.dao.TbFileDAO;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Loads images from urls into ImageViews: from memory, else from the file kept on disk
 * (recorded in tb_file), else downloaded on a background thread and kept. The default bitmap
 * shows while loading and when the url is empty or fails.
 */
public class ImageDownloader {
    private static final ImageDownloader instance = new ImageDownloader();

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private Bitmap defaultBitmap;
    private int defaultWidth;
    private int defaultHeight;

    public static ImageDownloader getInstance() {
        return instance;
    }

    public void setDefaultBitmap(Bitmap bitmap) {
        defaultBitmap = bitmap;
    }

    /** Images are decoded no smaller than this (or than the view), to spare memory. */
    public void setDefaultImgSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
    }

    /** Forgets the image of url in memory, so the next load reads it again. */
    public void remove(String url) {
        memory.remove(url);
    }

    public void load(String url, ImageView imageView) {
        imageView.setTag(R.id.fw_image_url, url);
        Bitmap cached = url == null ? null : memory.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (defaultBitmap != null) {
            imageView.setImageBitmap(defaultBitmap);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        int width = Math.max(defaultWidth, imageView.getWidth());
        int height = Math.max(defaultHeight, imageView.getHeight());
        RxJavaUtil.runOnIOToUI(new RxJavaUtil.RxTask<Bitmap>() {
            @Override
            public Bitmap onIOThreadBack() {
                return read(url, width, height);
            }

            @Override
            public void onUIThread(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                memory.put(url, bitmap);
                // The view may have been given another url while this one loaded.
                if (url.equals(imageView.getTag(R.id.fw_image_url))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    private Bitmap read(String url, int width, int height) {
        TbFileDAO.TbFile file = TbFileDAO.getFileByUrl(url);
        if (file == null || !FileUtil.exists(file.path)) {
            try (InputStream in = new URL(url).openStream()) {
                String code = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
                String path = new File(BaseApplication.getContext().getCacheDir(), "fw_image_" + code).getAbsolutePath();
                if (!FileUtil.copyFile(in, path)) {
                    return null;
                }
                TbFileDAO.addFile(code, url, path);
                file = TbFileDAO.getFileByUrl(url);
            } catch (Exception e) {
                LogUtil.exception(e);
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.path, options);
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.path, options);
    }
}
