/*
 * Share preview that shows a bitmap and resizes the image view to keep the bitmap's aspect ratio;
 * tvSave and tvShare are registered as clickable.
 */
package app.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.cyvanix.forum.sudoku.R.id as RId
import com.cyvanix.forum.sudoku.vivo.R

class ShareDialog(context: Context) : BaseDialog(context, R.layout.dialog_share_layout) {

    override fun onInitView(baseView: View) {

    }

    fun showImage(bitmap: Bitmap) {
        findViewById<AppCompatImageView>(RId.ivImage).setImageBitmap(bitmap)
        // 保持比例
        val layoutParams = findViewById<AppCompatImageView>(RId.ivImage).layoutParams
        // The height is the view's current width scaled by the bitmap's ratio: a width of 600 with
        // a 1080x1920 bitmap gives 600*1920/1080 = 1066.
        layoutParams.height = (findViewById<AppCompatImageView>(RId.ivImage).width.toFloat() * bitmap.height / bitmap.width.toFloat()).toInt()
        findViewById<AppCompatImageView>(RId.ivImage).layoutParams = layoutParams
    }

    override fun onInitClick(): IntArray {
        return intArrayOf(R.id.tvSave, R.id.tvShare)
    }

}
