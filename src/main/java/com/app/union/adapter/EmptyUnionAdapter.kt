/*
 * Union adapter that only logs on init. Its exit-dialog hook returns false and never calls the
 * callback.
 */
package com.app.union.adapter

import android.app.Activity
import android.app.Application
import com.app.union.core.UnionAdapter
import log.Logger

class EmptyUnionAdapter : UnionAdapter() {

    override fun onInit(application: Application) {
        Logger.log("Union", "empty union adapter")
    }

    override fun onCreate(activity: Activity) {

    }

    override fun onCallExitDialog(
        activity: Activity,
        function: (Boolean) -> Unit
    ): Boolean {
        return false
    }

}
