/*
 * Singleton that holds each registered PageDocker once and launches a docker class through an
 * explicit Intent on the given context.
 */
package ui.page

import android.content.Context
import android.content.Intent
import com.weltalia.page.PageDocker

object PageDockerRegistry {
    private val dockers:ArrayList<PageDocker> = ArrayList()

    fun register(pageDocker: PageDocker){
        // contains compares by equals, so repeat registrations are ignored.
        if(!dockers.contains(pageDocker)){
            dockers.add(pageDocker)
        }
    }

    fun unregister(pageDocker: PageDocker) {
        dockers.remove(pageDocker)
    }

    fun start(context: Context, clazz: Class<out PageDocker>) {
        context.startActivity(Intent(context, clazz))
    }
}
