/*
 * Binds VivoUnionSDK to the union handler base. init starts it with the configured Vivo app id,
 * and exitAppDialog and pay hand their flows to the SDK and relay the answers to function.
 * jumpLeisureSubject2 does nothing here.
 */
package sdk.union.handler

import android.app.Activity
import android.app.Application

import com.selvinor.easy.union.handler.BaseHandler
import com.selvinor.easy.union.info.UnionConfig
import com.selvinor.easy.union.info.UnionInfo
import com.vivo.unionsdk.open.VivoUnionSDK

class VivoHandler(unionInfo: UnionInfo) : BaseHandler(unionInfo) {

    override fun init(app: Application) {
        VivoUnionSDK.initSdk(app, UnionConfig.vivo.appId, false)
    }


    override fun jumpLeisureSubject2() {
    }

    override fun exitAppDialog(activity: Activity, function: (Boolean) -> Unit): Boolean {
        VivoUnionSDK.exit(activity, VivoExitListener(function))
        // Returns true before the user has chosen; the actual choice arrives later through
        // VivoExitListener.
        return true
    }

    /**
     * Always returns true; whether it was paid reaches function through the SDK's answer.
     */
    override fun pay(activity: Activity, productId: String, function: (Boolean) -> Unit): Boolean {
        VivoUnionSDK.pay(activity, productId) { function(it) }
        return true
    }
}
