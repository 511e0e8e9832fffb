/*
 * A pop-up number pad that inflates its key layout, wires nine digit keys, a delete key, a sign
 * toggle and a reset button, and reports each press to an optional OnNumClickListener. Digit and
 * delete presses go through NumKeyListener, which notifies the listener and then calls hide(), so
 * the pad closes after each entry, while the sign and reset buttons leave it open. showAt places
 * the pad by translation around a point, kept inside the screen width and a caller-given height.
 * The private isShown flag decides between a pop-in animation and a slide to the new spot.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyvanix.forum.sudoku.R
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.vivo.R as VivoR
import com.cyvanix.framework.utils.DeviceUtil

class DialogNumKeyboardView @JvmOverloads constructor(context: Context,attr: AttributeSet?=null,def:Int=0):LinearLayout(context,attr,def){
    /**
     * Every callback is invoked through ?., so presses made before a listener is set are dropped.
     */
    var onNumClickListener:OnNumClickListener?=null
    /**
     * Set by showAt and cleared by hide; showAt reads it to choose between the pop-in and the
     * slide.
     */
    private var isShown = false
    init {
        inflate(context,VivoR.layout.dialog_num_key_layout,this)
        isClickable = true
        findViewById<TextView>(R.id.tvNum1).setOnClickListener(NumKeyListener(1))
        findViewById<TextView>(R.id.tvNum2).setOnClickListener(NumKeyListener(2))
        findViewById<TextView>(R.id.tvNum3).setOnClickListener(NumKeyListener(3))
        findViewById<TextView>(R.id.tvNum4).setOnClickListener(NumKeyListener(4))
        findViewById<TextView>(R.id.tvNum5).setOnClickListener(NumKeyListener(5))
        findViewById<TextView>(R.id.tvNum6).setOnClickListener(NumKeyListener(6))
        findViewById<TextView>(R.id.tvNum7).setOnClickListener(NumKeyListener(7))
        findViewById<TextView>(R.id.tvNum8).setOnClickListener(NumKeyListener(8))
        findViewById<TextView>(R.id.tvNum9).setOnClickListener(NumKeyListener(9))
        // Delete reuses NumKeyListener with 0 as its value, since no digit key passes 0; onClick
        // maps 0 to onDeleteClicked.
        findViewById<AppCompatImageView>(R.id.ivDel).setOnClickListener(NumKeyListener(0))
        findViewById<AppCompatImageView>(R.id.ivSign).setOnClickListener {
            // The stored flag is read, inverted and written back, so each tap flips sign mode; the
            // icon is updated to the new value before the listener is told.
            val isUsed = !AppConfigUtil.GAME_CONFIG_IS_SIGN.get()
            AppConfigUtil.GAME_CONFIG_IS_SIGN.set(isUsed)
            if(isUsed){
                findViewById<AppCompatImageView>(R.id.ivSign).setImageResource(VivoR.drawable.black_ic_sign_yes)
            }else{
                findViewById<AppCompatImageView>(R.id.ivSign).setImageResource(VivoR.drawable.black_ic_sign_off)
            }
            onNumClickListener?.onSignToggled(isUsed)
        }
        findViewById<AppCompatImageView>(R.id.ivReset).setOnClickListener {
            onNumClickListener?.onResetClicked()
        }

    }

    fun hide(){
        // The view is hidden at once, so the fade to 0 is not seen; showAt restores alpha because
        // hide also clears isShown.
        visibility = View.INVISIBLE
        animate().alpha(0f)
        isShown = false
    }

    fun showAt(x:Float,y:Float,height:Float){

        visibility = View.VISIBLE
        // Centres the pad on (x, y) using its laid-out size; e.g. width 300 at x 100 gives -50,
        // which is clamped to 0.
        var valueX = x-width/2.0f
        var valueY = y-this.height/2.0f

        if(valueX < 0){
            valueX = 0f
        }else if(valueX > DeviceUtil.getScreenWidth()-width){
            valueX = DeviceUtil.getScreenWidth()-width.toFloat()
        }
        if(valueY < 0){
            valueY = 0f
        }else if(valueY > height-this.height){
            valueY = height-this.height
        }

        // First show jumps to the spot and grows from nothing with an overshoot; while already
        // shown, later calls only slide the pad there.
        if(!isShown) {
            translationX = valueX
            translationY = valueY
            alpha = 0f
            scaleX = 0f
            scaleY = 0f
            animate().alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(OvershootInterpolator())
        }else{
            animate().translationX(valueX).translationY(valueY).setInterpolator(DecelerateInterpolator())
        }
        isShown = true
    }

    private inner class NumKeyListener(private val num:Int):OnClickListener{
        override fun onClick(v: View?) {
            if(num!=0){
                onNumClickListener?.onNumSelected(num)
            }else{
                onNumClickListener?.onDeleteClicked()
            }
            hide()
        }
    }

    interface OnNumClickListener{
        fun onNumSelected(num:Int)
        fun onDeleteClicked()
        fun onSignToggled(isSign:Boolean)
        fun onResetClicked()
    }
}
