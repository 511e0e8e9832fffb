/*
 * Rounded progress bar that draws a background pill, then a green pill trimmed to the progress
 * fraction, then light tick marks splitting it into equal segments. The green part is drawn on an
 * offscreen layer so that erasing the part past the progress point keeps the rounded left end.
 * Setting progress schedules a redraw; setting segments does not, so it shows at the next draw.
 */
package cn.weltalia.app.no.war.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat

/**
 * 关卡进度条视图
 */
class LevelProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val colorBackground = Color.parseColor("#A0D4DA") // 背景色 
    private val colorProgress = Color.parseColor("#61D33B")   // 绿色前景色
    private val colorTick = Color.parseColor("#E2FCFF")       // 白色间隔线
    
    private val paint = Paint().apply { isAntiAlias = true }
    private val maskPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
    private val rect = RectF()

    /**
     * Fraction of the width that is filled. Values above 1 erase nothing and fill the whole bar;
     * values below 0 erase all of the green.
     */
    var progress: Float = 0.5f 
        set(value) {
            field = value
            ViewCompat.postInvalidateOnAnimation(this)
        }
    
    var segments: Int = 10 // 总共10等份

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        
        // 绘制背景
        rect.set(0f, 0f, w, h)
        paint.color = colorBackground
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(rect, h/2, h/2, paint)
        
        // 绘制绿色进度
        val saveCount = canvas.saveLayer(0f, 0f, w, h, null, Canvas.ALL_SAVE_FLAG)
        
        // 绘制前景色
        paint.color = colorProgress
        canvas.drawRoundRect(rect, h/2, h/2, paint)
        
        // 关键：将进度位之后的部分“擦除”，露出底下的背景色
        val startX = w * progress
        // For example, with width 300 and progress 0.4, everything from x = 120 to 300 is erased,
        // leaving green over 0 to 120.
        rect.set(startX, 0f, w, h)
        canvas.drawRect(rect, maskPaint)
        
        canvas.restoreToCount(saveCount)

        // 绘制 10 等份的视觉条纹 (叠加在最上面)
        paint.color = colorTick
        // Draws segments - 1 lines, each 4 px wide and centred on a boundary; with width 300 and
        // 10 segments they sit at 30, 60, up to 270. A segments value of 1 or less draws none.
        for (i in 1 until segments) {
            val tickX = (w / segments) * i
            rect.set(tickX - 2f, 0f, tickX + 2f, h)
            canvas.drawRect(rect, paint)
        }
    }
}
