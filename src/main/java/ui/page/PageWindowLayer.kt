/*
 * Splits a page's FrameLayout into a content layer and a dialog layer, both found in a window
 * layout inflated into it at construction. Page content replaces whatever the content layer held.
 * PageDialog views are added on top in the dialog layer and pushed onto dialogStack in the same
 * order. The matching helpers scan from the newest child or dialog to the oldest and stop at the
 * first hit.
 */
package ui.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltalia.page.BasePageActivity
import com.weltalia.page.PageActivity
import com.weltalia.page.R
import ui.dialog.PageDialog
import java.util.Stack

/**
 * Activity窗口层
 */
class PageWindowLayer(pageActivity: BasePageActivity) : BaseContentHost(pageActivity) {
    val activity =pageActivity

    /**
     * Activity内容放置的窗口
     */
    private val contentLayer: ViewGroup

    /**
     * Dialog内容放置的窗口
     */
    val dialogLayer: ViewGroup

    /**
     * 维护弹窗的栈
     */
    val dialogStack: Stack<PageDialog> = Stack()

    init {
        // Passing pageActivity as root attaches the inflated layers to it, so the lookups below
        // find them through content, which is the same frame.
        View.inflate(pageActivity.context, R.layout.lib_page_activity_windows_layout, pageActivity)
        contentLayer = getContentLayer().findViewById<ViewGroup>(R.id.__PageActivityLayout)
        dialogLayer = getContentLayer().findViewById<ViewGroup>(R.id.__PageDialogLayout)
    }

    val firstContent: ViewGroup?
        /**
         * 获取第一层布局
         * @return ViewGroup?
         */
        get() = if (contentLayer.getChildCount() > 0) contentLayer.getChildAt(0) as ViewGroup else null

    val dialogLayout: ViewGroup
        get() = dialogLayer

    private inline fun <reified T> anyChildMatching(group: ViewGroup, predicate: (T) -> Boolean): Boolean {
        for (i in group.getChildCount() - 1 downTo 0) {
            val child = group.getChildAt(i)
            // T is reified, so the is-check works at runtime and children of other types are
            // skipped.
            if (child is T && predicate(child)) {
                return true
            }
        }
        return false
    }

    /**
     * Overridden to clear only contentLayer; the base version would remove every child of the
     * frame, the dialog layer included.
     */
    override fun setContentLayout(contentResId: Int) {
        val view: View = LayoutInflater.from(activity.context).inflate(contentResId, null, false)
        contentLayer.removeAllViews()
        contentLayer.addView(view)
    }

    override fun setContentView(view: View) {
        contentLayer.removeAllViews()
        contentLayer.addView(view)
    }

    fun addDialog(dialog: PageDialog) {
        val dialogLayout: ViewGroup = dialog.windowLayer.getContentLayer()
        // Any click listener makes the root view clickable, so taps on it are consumed instead of
        // reaching the page beneath.
        dialogLayout.rootView.setOnClickListener {
            //todo 考虑不同的点击遮罩拦截分发
        }
        dialogLayer.addView(dialogLayout)
        dialogStack.push(dialog)
    }

    fun removeDialog(dialog: PageDialog) {
        if (dialogLayer.getChildCount() > 0) {
            val dialogLayout: ViewGroup = dialog.windowLayer.getContentLayer()
            dialogLayer.removeView(dialogLayout)
            // Removes the dialog from any stack position, not just the top; the listener is
            // cleared only once no dialog remains.
            dialogStack.remove(dialog)
            if (dialogStack.empty()) {
                dialogLayout.rootView.setOnClickListener(null)
            }
        }
    }

    /**
     * 判断页面里面是否有页面匹配
     * @param function Function1<PageActivity, Boolean>
     * @return Boolean
     */
    fun anyActivityMatching(function: (PageActivity) -> Boolean): Boolean {
        return anyChildMatching(contentLayer, function)
    }

    /**
     * 判断弹窗里面是否有页面匹配
     * @param function Function1<PageDialog, Boolean>
     * @return Boolean
     */
    fun anyDialogMatching(function: (PageDialog) -> Boolean): Boolean {
        var index = dialogStack.size
        // The pre-decrement starts at the top entry, so with three dialogs it checks 2, 1 and then
        // 0; an empty stack returns false at once.
        while (--index >= 0) {
            val matching = dialogStack[index]
            if (function(matching)) {
                return true
            }
        }
        return false
    }
}
