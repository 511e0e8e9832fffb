package com.cyvanix.forum.sudoku

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.view.UCropView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Cropping a picked image (background, avatar): uCrop's screen, started as ThemeBgActivity starts it. */
@RunWith(RobolectricTestRunner::class)
class UCropTest {
    @Test
    fun aPickedImageOpensInTheCropScreen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picked = File(host.cacheDir, "picked.png")
        picked.outputStream().use {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        val options = UCrop.Options()
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        options.setToolbarColor(Color.parseColor("#000820"))
        options.setHideBottomControls(true)
        options.setFreeStyleCropEnabled(false)
        options.withMaxResultSize(1080, 1920)
        options.withAspectRatio(1f, 1920 / 1080f)
        UCrop.of(Uri.fromFile(picked), Uri.fromFile(File(host.cacheDir, "crop.jpg"))).withOptions(options).start(host)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, started.requestCode)
        assertNotNull(host.packageManager.resolveActivity(started.intent, 0)) // registered in the manifest

        // the image loads in the background; a failure would finish the screen with an error
        val crop = Robolectric.buildActivity(UCropActivity::class.java, started.intent).setup().get()
        val image = crop.requireViewById<UCropView>(com.yalantis.ucrop.R.id.ucrop).cropImageView
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (image.drawable == null && !crop.isFinishing) Thread.sleep(50)
        }
        assertFalse(crop.isFinishing)
        assertNotNull(image.drawable)
    }
}
