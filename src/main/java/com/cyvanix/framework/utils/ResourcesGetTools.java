package com.cyvanix.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Picks images for an activity: getImgByGallery starts the gallery, and the activity forwards
 * its onActivityResult here, which tells the listener what was picked.
 */
public class ResourcesGetTools {
    public static final int REQUEST_CODE_GALLERY = 0x3A01;

    private final Activity activity;
    private OnResourcesGetListener listener;

    public ResourcesGetTools(Activity activity) {
        this.activity = activity;
    }

    public void setOnResourcesGetListener(OnResourcesGetListener listener) {
        this.listener = listener;
    }

    public void getImgByGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /** Results of other requests are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_GALLERY || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            listener.onSuccess(requestCode, data.getData(), data);
        } else {
            listener.onFail(requestCode, resultCode);
        }
    }

    public interface OnResourcesGetListener {
        /** A picked file, by its Uri. */
        void onSuccess(int requestCode, Uri uri, Intent data);

        /** A picked file, as a stream. */
        void onSuccess(int requestCode, InputStream inputStream, Intent data);

        /** Nothing was picked; resultCode is the activity's. */
        void onFail(int requestCode, int resultCode);
    }
}
