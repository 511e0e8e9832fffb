package app.base

import android.app.Application
import android.content.Context
import com.cyvanix.framework.base.BaseApplication

/**
 * The running application, for app.util's helpers (AppUtils): the one that BaseApplication.init
 * received. context is null before that.
 */
object NameMaskPolicy {
    val context: Context?
        get() = try {
            BaseApplication.context
        } catch (e: UninitializedPropertyAccessException) {
            null
        }

    val application: Application
        get() = BaseApplication.context.applicationContext as Application
}
