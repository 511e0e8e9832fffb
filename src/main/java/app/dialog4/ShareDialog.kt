/*
 * Share dialog that returns the save and share ids from onInitClick and shows a bitmap whose view
 * height is scaled to the bitmap's aspect ratio.
 */
package app.dialog4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.cyvanix.forum.sudoku.R

class ShareDialog(context: Context):BaseDialog(context, R.layout.dialog_share_layout) {
    override fun onInitView(baseView: View) {

    }

    override fun onInitClick(): IntArray? {
        return intArrayOf(R.id.tvSave, R.id.tvShare)
    }

    /**
     * Does not call show. It reads the view's current width, so a view that has not been laid out
     * yet reports width 0 and gets height 0.
     */
    fun showImage(bitmap: Bitmap){
        findViewById<AppCompatImageView>(R.id.ivImage).setImageBitmap(bitmap)
        val layoutParams = findViewById<AppCompatImageView>(R.id.ivImage).layoutParams
        // keep the bitmap's aspect ratio at the view's current width
        layoutParams.height = (findViewById<AppCompatImageView>(R.id.ivImage).width.toFloat() * bitmap.height / bitmap.width).toInt()
        findViewById<AppCompatImageView>(R.id.ivImage).layoutParams = layoutParams
    }
}
