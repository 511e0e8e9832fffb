/*
 * A numeric keypad view with nine number keys, a delete key, a sign toggle and a reset key,
 * inflated from a layout and reporting taps through OnItemClickListener. Key taps store the chosen
 * value in selectedNum, where 0 means delete. When numMod is on, the chosen key stays highlighted.
 * Highlighting reads the current theme, so setTheme and the numMod setter both restyle every key.
 * The sign toggle's on/off value is kept in AppConfigUtil.GAME_CONFIG_IS_SIGN rather than in the
 * view.
 */
package com.cyvanix.forum.sudoku.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.util.tintImage

import com.cyvanix.forum.sudoku.info.enums.AppThemeEnum
import com.cyvanix.forum.sudoku.utils.AppConfigUtil
import com.cyvanix.forum.sudoku.vivo.R
import com.cyvanix.framework.utils.Tools

import kotlinx.android.synthetic.main.app_keyboard_layout.view.*

class NumKeyboardView : LinearLayout {

    var onItemClickListener: OnItemClickListener? = null

    var numMod = false
        set(value) {
            field = value
            // Restyles the keys at once, so turning numMod on highlights the stored selection and
            // turning it off clears every highlight.
            refreshKeyStyles(
                tvNum1,
                tvNum2,
                tvNum3,
                tvNum4,
                tvNum5,
                tvNum6,
                tvNum7,
                tvNum8,
                tvNum9,
                tvNumDel,
            )
        }

    var tutorialMod: Boolean = false
        set(value) {
            field = value
            if (value) {
                // In landscape the hidden keys stay INVISIBLE and keep their space, while in
                // portrait GONE collapses them. This setter and the easy setter overwrite the same
                // two views, so whichever is set last decides their visibility.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tvNumSign.visibility = View.INVISIBLE
                    tvNumReset.visibility = View.INVISIBLE
                } else {
                    tvNumSign.visibility = View.GONE
                    tvNumReset.visibility = View.GONE
                }
            } else {
                tvNumSign.visibility = View.VISIBLE
                tvNumReset.visibility = View.VISIBLE
            }
        }

    var easy: Boolean = false
        set(value) {
            field = value
            if (value) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tvNumSign.visibility = View.INVISIBLE
                    tvNumReset.visibility = View.INVISIBLE
                } else {
                    tvNumSign.visibility = View.GONE
                    tvNumReset.visibility = View.GONE
                }
            } else {
                tvNumReset.visibility = View.VISIBLE
                tvNumSign.visibility = View.VISIBLE
            }
        }
    // Starts at 1, so the first time numMod is turned on the "1" key is highlighted before any
    // tap.
    private var selectedNum = 1
    private var theme: AppThemeEnum = AppThemeEnum.ThemeBlack


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        // The layout must be inflated before init, because init reaches the child keys through
        // their synthetic view references.
        inflate(context, R.layout.app_keyboard_layout, this)
        init(context)
    }

    // This overload takes a list of views, so it does not replace View.setOnClickListener for the
    // keyboard itself. Each tap clears every key's highlight before the tapped key is restyled.
    private fun setOnClickListener(vararg bs: View) {
        for (b in bs) {
            b.setOnClickListener { v ->
                setViewsUnselected(
                    tvNum1,
                    tvNum2,
                    tvNum3,
                    tvNum4,
                    tvNum5,
                    tvNum6,
                    tvNum7,
                    tvNum8,
                    tvNum9,
                    tvNumDel,
                )
                if (v is TextView) {
                    // The key's label is the value reported, so tapping "7" sets selectedNum to 7
                    // and calls onNumberSelected(7).
                    selectedNum = v.text.toString().toInt()
                    onItemClickListener?.onNumberSelected(selectedNum)
                    if (numMod) {
                        applyKeyStyle(b, true)
                    }
                } else if (v.id == R.id.tvNumDel) {
                    selectedNum = 0
                    onItemClickListener?.onNumberSelected(0)
                    if (numMod) {
                        applyKeyStyle(b, true)
                    }
                }
            }
        }
    }

    fun setViewsUnselected(vararg views: View) {
        for (view in views) {
            applyKeyStyle(view, false)
        }
    }

    // The views must be passed as keys 1 to 9 followed by delete, because selectedNum is used as
    // an index into them. For example, selectedNum 4 highlights views[3]. The clearing steps
    // always use the fields, not the arguments.
    fun refreshKeyStyles(vararg views: View) {
        if (numMod) {
            setViewsUnselected(
                tvNum1,
                tvNum2,
                tvNum3,
                tvNum4,
                tvNum5,
                tvNum6,
                tvNum7,
                tvNum8,
                tvNum9,
                tvNumDel,
            )
            // 0 stands for the delete key, the last of the views
            if (selectedNum == 0) {
                applyKeyStyle(views[9], true)
            } else {
                applyKeyStyle(views[selectedNum - 1], true)
            }
        } else {
            setViewsUnselected(
                tvNum1,
                tvNum2,
                tvNum3,
                tvNum4,
                tvNum5,
                tvNum6,
                tvNum7,
                tvNum8,
                tvNum9,
                tvNumDel,
            )
        }
    }

    private fun updateSignIcon() {
        // In the layout editor preview the stored config is not read, so the preview always shows
        // the "off" icon.
        val sign = if (isInEditMode) false else AppConfigUtil.GAME_CONFIG_IS_SIGN.get()
        if (sign) {
            tvNumSign.setImageResource(R.drawable.black_ic_sign_yes)
        } else {
            tvNumSign.setImageResource(R.drawable.black_ic_sign_off)
            // Only the "off" icon is tinted with the theme's text colour, while the "on" icon
            // keeps its own colours.
            tvNumSign.tintImage(theme.textColor)
        }
    }

    fun setTheme(theme: AppThemeEnum) {
        // The theme is stored before any restyling, because applyKeyStyle and updateSignIcon read
        // this field.
        this.theme = theme
        if (theme == AppThemeEnum.ThemeBlack) {
            tvNumReset.setBackgroundResource(R.drawable.app_num_ripple_black)
            tvNumSign.setBackgroundResource(R.drawable.app_num_ripple_black)
        } else {
            tvNumReset.setBackgroundResource(R.drawable.app_num_ripple_gray)
            tvNumSign.setBackgroundResource(R.drawable.app_num_ripple_gray)
        }

        tvNumReset.tintImage(theme.textColor)

        if (!AppConfigUtil.GAME_CONFIG_IS_SIGN.get()) {
            tvNumSign.tintImage(theme.textColor)
        }

        refreshKeyStyles(
            tvNum1,
            tvNum2,
            tvNum3,
            tvNum4,
            tvNum5,
            tvNum6,
            tvNum7,
            tvNum8,
            tvNum9,
            tvNumDel,
        )
        // Asks for a new layout pass after the key backgrounds have been swapped.
        requestLayout()
    }

    private fun init(context: Context) {
        setOnClickListener(
            tvNum1,
            tvNum2,
            tvNum3,
            tvNum4,
            tvNum5,
            tvNum6,
            tvNum7,
            tvNum8,
            tvNum9,
            tvNumDel,
        )
        tvNumSign.setOnClickListener {
            // The sign only toggles when Tools.cantOnclik() returns false. The new value is saved
            // first, then the icon is redrawn from the saved value, and only then is the listener
            // told.
            if (!Tools.cantOnclik()) {
                val sign = !AppConfigUtil.GAME_CONFIG_IS_SIGN.get()
                AppConfigUtil.GAME_CONFIG_IS_SIGN.set(sign)
                updateSignIcon()
                onItemClickListener?.onSignChanged(sign)
            }
        }
        tvNumReset.setOnClickListener {
            onItemClickListener?.onResetClick()
        }
        updateSignIcon()
    }

    // Every key gets the theme's text colour. The background comes from the theme and from the
    // selected flag, and there are four possible drawables.
    private fun applyKeyStyle(view: View, selected: Boolean) {
        if (view is TextView) {
            view.setTextColor(theme.textColor)
        }
        if (selected) {
            if (theme == AppThemeEnum.ThemeBlack) {
                view.setBackgroundResource(R.drawable.app_num_ripple_black_select)
            } else {
                view.setBackgroundResource(R.drawable.app_num_ripple_gray_select)
            }
        } else if (theme == AppThemeEnum.ThemeBlack) {
            view.setBackgroundResource(R.drawable.app_num_ripple_black)
        } else {
            view.setBackgroundResource(R.drawable.app_num_ripple_gray)
        }
    }

    /** nums[i] is how many of i + 1 are still to be placed; a number with none left is dimmed. */
    fun updateSurplusNum(nums: IntArray) {
        // Only the first nine entries are read, so nums must hold at least nine. For example,
        // nums[2] == 0 dims the "3" key to 0.3 alpha.
        arrayOf(tvNum1, tvNum2, tvNum3, tvNum4, tvNum5, tvNum6, tvNum7, tvNum8, tvNum9).forEachIndexed { i, key ->
            key.alpha = if (nums[i] > 0) 1f else 0.3f
        }
    }

    interface OnItemClickListener {
        fun onNumberSelected(num: Int)
        fun onResetClick()
        /**
         * Receives the newly saved sign value, not the one it had before the tap.
         */
        fun onSignChanged(isPencilMode: Boolean)
    }

}
