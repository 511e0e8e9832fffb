/*
 * Wraps a FrameLayout as the one content container; both setters clear it first, so each call
 * leaves only the new child.
 */
package ui.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

open class BaseContentHost(val frame:FrameLayout) {

    /**
     * 主容器，页面容器和弹窗依托于它
     */
    val content: ViewGroup = frame

    /**
     * 获取容器, 与 [content] 返回的内容一样
     * @return ViewGroup
     */
    fun getContentLayer() = content

    /**
     * [content] 容器中放入子布局
     */
    open fun setContentLayout(contentResId: Int) {
        content.removeAllViews()
        // With no parent, the root's layout_ attributes are dropped, and addView gives the view
        // default params.
        val view = LayoutInflater.from(frame.context).inflate(contentResId, null)
        content.addView(view)
    }

    /**
     * [content] 容器中放入子View
     */
    open fun setContentView(view: View) {
        content.removeAllViews()
        content.addView(view)
    }
}
