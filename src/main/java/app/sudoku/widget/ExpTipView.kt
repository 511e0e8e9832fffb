/*
 * Inflates the EXP tip layout into itself and shows an experience value in its tvExp text view.
 * showExpTip formats the exp_tip string with the given number in the default locale, then
 * schedules dismissTip on a new BaseHandler 1200 ms later.
 */
package app.sudoku.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvanix.forum.sudoku.R
import com.cyvanix.framework.utils.BaseHandler
import java.util.Locale

/**
 * EXP提示的数字
 */
class ExpTipView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.exp_tip_layout, this)
    }

    fun dismissTip(){

    }

    /**
     * 按id缓存控件，避免重复findViewById
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * 清空控件缓存
     */
    private fun clearViewCache() {
        viewCache.clear()
    }


    /**
     * Only non-null lookups are stored, so an id missing from the layout is searched again on
     * every call.
     */
    private fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    public fun showExpTip(exp:Int){
        (getCachedView(R.id.tvExp) as TextView).text= java.lang.String.format(Locale.getDefault(),context.getString(R.string.exp_tip),exp)
        val easyHandler = BaseHandler()
        easyHandler.postDelayed({ dismissTip() }, 1200)
    }

}
