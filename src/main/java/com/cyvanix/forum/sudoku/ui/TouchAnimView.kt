/*
 * Spawns short-lived square particles at touch points and animates them frame by frame. emit
 * creates a random burst at a point, at most one burst per 20 ms. Each particle gets a horizontal
 * speed of ±3, a vertical speed derived from a random angle, and a random size and lifetime.
 * onDraw draws, moves, shrinks and fades each live particle, and keeps requesting frames while any
 * particle has life left. Dead particles stay in the list and are skipped.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

class TouchAnimView : View {
    private val particles = mutableListOf<Particle>()

    /**
     * Burst size range. The random fraction is below 1, so a burst has 1 to 4 particles.
     */
    private var minCount = 1
    private var maxCount = 5

    /**
     * Half-widths in pixels, from 5 up to 49, so squares range from 10 to 98 px wide.
     */
    private val minSize = 5
    private val maxSize = 50

    /**
     * Lifetime in frames, from 30 up to just under 60.
     */
    private val minLife = 30
    private val maxLife = 60

    private val rect = RectF()

    private val paint = Paint()

    /**
     * Time of the last accepted burst. 0 means no burst yet.
     */
    var lastTime = 0L

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {

        paint.isAntiAlias = true
        paint.color = "#67c1ff".toColorInt()
    }

    private fun addParticle(p:Particle){
        particles.add(p)
        ViewCompat.postInvalidateOnAnimation(this)
    }

    private fun drawParticle(c:Canvas,p:Particle){
        // Opacity falls linearly with the remaining life and peaks at half. With half the life
        // left, the alpha is 63.
        paint.alpha = ((p.life/p.maxLife)*255*0.5f).toInt()
        rect.set(
            p.x - p.size,
            p.y - p.size,
            p.x + p.size,
            p.y + p.size
        )
        c.drawRect(rect,paint)
    }

    /**
     * Converts degrees to radians before taking the tangent.
     */
    private fun tanDegrees(i:Float):Float{
        return tan(i * Math.PI / 180).toFloat()
    }

    fun emit(x:Float,y:Float){
        if (lastTime==0L || System.currentTimeMillis() - lastTime > 20){
            lastTime = System.currentTimeMillis()
            val count = minCount + (Math.random() * (maxCount - minCount)).toInt()
            for (l in 0 until count){
                // The angle lies in [1, 90) degrees, which keeps the tangent above zero.
                val orientation = 1+(89 * Math.random()).toFloat()
                val face = (Math.random() * 2).toInt() == 0
                val up = (Math.random() * 2).toInt() == 0
                // draws a random value that is not used; it only advances the sequence
                Math.random()
                var vx = 3f

                if (face){
                    vx = -vx
                }

                var vy: Float

                if (up){
                    vy = -abs(vx)
                }else{
                    vy = abs(vx)
                }
                // The vertical speed is 3 / tan(angle), clamped to ±10. At 45° it is 3; at 10° it
                // is about 17, so it is clamped to 10.
                vy /= tanDegrees(orientation)
                vy = if (vy < 0) {
                    max(vy, -10f)
                }else{
                    min(vy, 10f)
                }

                val size = minSize + (Math.random() * (maxSize - minSize)).toInt()
                val life = minLife + (Math.random() * (maxLife - minLife)).toFloat()
                addParticle(Particle(
                    vx = vx,
                    vy = vy,
                    s = size.toFloat(),
                    l = life,
                    x = x,
                    y = y,
                ))
            }
        }
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        var isEmpty = true
        for (p in particles){
            if (p.life > 0){
                drawParticle(c,p)

                // Life drops by one per frame, and the particle moves by its velocity.
                p.life--
                p.x += p.vx
                p.y += p.vy
                // Size shrinks in proportion to the remaining life and reaches 0 when life does.
                p.size = p.initialSize * (p.life / p.maxLife)

                if (p.life > 0){
                    isEmpty = false
                }
            }
        }
        // The frame loop stops once no particle is left alive.
        if (!isEmpty){
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Per-particle state, mutated in place by onDraw each frame.
     */
    inner class Particle{
        var vx:Float = 0f
        var vy:Float = 0f
        var size:Float = 0f
        var x:Float = 0f
        var y:Float = 0f
        var maxLife:Float = 0f
        var life:Float = 0f

        var initialSize:Float = 0f

        constructor()
        constructor(vx:Float,vy:Float,s:Float,x:Float,y:Float,l:Float){
            this.vx = vx
            this.vy = vy
            this.size = s
            this.initialSize = s
            this.x = x
            this.y = y
            this.maxLife = l
            this.life = l
        }
    }
}
