/*
 * Union adapter backed by the Vivo union SDK. It reports privacy consent when an activity is
 * created and hands the exit dialog to the SDK.
 */
package com.app.union.adapter

import android.app.Activity
import android.app.Application
import com.app.union.core.UnionAdapter
import com.vivo.unionsdk.open.VivoExitCallback
import com.vivo.unionsdk.open.VivoUnionSDK
import config.MetaDataReader

class VivoUnionAdapter : UnionAdapter() {

    override fun onInit(application: Application) {
    }

    override fun onCreate(activity: Activity) {
        // Consent is passed on only when the meta-data vivoUnionAppId is present and non-empty.
        // The default is an empty string.
        val appId = MetaDataReader.get(activity, "vivoUnionAppId", "") as String?
        if (!appId.isNullOrEmpty()) VivoUnionSDK.onPrivacyAgreed(activity)
    }

    override fun onCallExitDialog(activity: Activity, function: (Boolean) -> Unit): Boolean {
        // The callback gets true on confirm and false on cancel. This method returns true whatever
        // the user chooses.
        VivoUnionSDK.exit(activity, object : VivoExitCallback {
            override fun onExitConfirm() {
                function(true)
            }

            override fun onExitCancel() {
                function(false)
            }
        })
        return true
    }

}
