/*
 * Declares the Activity-like surface a page exposes: its activity, application, docker, intent,
 * window and resources. It also offers calls to start other activities or pages, return results,
 * set content and post work to the UI thread. The signatures follow Activity's own methods, so
 * callers can treat a page much like an activity.
 */
package ui.page

import android.app.Application
import android.app.LoaderManager
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.AnimRes
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.weltalia.page.PageActivity
import com.weltalia.page.PageDocker

interface PageHost {
    val activity: AppCompatActivity
    val application: Application
    val docker: PageDocker
    val intent:Intent
    /**
     * Null when no view has focus.
     */
    val currentFocus: View?
    val resources:Resources
    val window:Window

    @Deprecated("Use androidx.fragment.app.FragmentActivity.getSupportLoaderManager()")
    val loaderManager: LoaderManager

    val windowManager:WindowManager

    @Deprecated("see onPreEnterStartAnim、onPreEnterResumeAnim、onPreExitFinishAnim、onPreExitPauseAnim")
    fun overridePendingTransition(@AnimRes enterAnim: Int, @AnimRes exitAnim: Int)

    fun setIntent(intent: Intent)
    fun getSystemService(name: String): Any?
    fun getString(@StringRes resId: Int): String
    fun getString(@StringRes resId: Int, vararg formatArgs:Any):String

    fun setRequestCode(requestCode: Int)
    fun getColor(@ColorRes resId:Int):Int

    fun startActivity(intent: Intent)
    /**
     * The class overloads accept only PageActivity subclasses, unlike the Intent forms.
     */
    fun startActivity(clazz: Class<out PageActivity>)

    fun startActivityForResult(intent: Intent, requestCode: Int)
    fun startActivityForResult(clazz: Class<out PageActivity>, requestCode: Int)

    fun isFinishing(): Boolean
    fun finish()

    /**
     * data defaults to null, so setResult(code) alone is valid.
     */
    fun setResult(resultCode:Int, data:Intent?=null)
    fun setContentView(@LayoutRes layoutResID:Int)
    fun setContentView(view: View)

    fun runOnUiThread(action:Runnable)

}
