/*
 * Registers the ad message factory only when com.app.ad.AppAd exists, and the SDK factory always.
 */
package com.app.status

import msg.MsgCenter
import reflect.ClassTools
import kotlin.jvm.JvmStatic

object AppStatus {

    @JvmStatic
    fun init() {
        if (ClassTools.hasClass("com.app.ad.AppAd")) {
            //有appAd组件
            MsgCenter.register(AdMsgFactory())
        }
        MsgCenter.register(SdkMsgFactory())
    }
}
