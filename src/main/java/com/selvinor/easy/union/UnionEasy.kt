package com.selvinor.easy.union

import android.app.Activity
import android.app.Application
import android.content.Context

import sdk.util.EasyLog
import sdk.util.ReflectUtil

import com.selvinor.easy.union.handler.BaseHandler
import com.selvinor.easy.union.info.UnionConfig
import com.selvinor.easy.union.info.UnionInfo

object UnionEasy {

    /**
     * 对其它sdk执行必要的初始化
     * @param app
     */
    @JvmStatic
    fun initApplication(app: Application) {
        UnionConfig.init(app)
        // The manifest meta-data "jointSDK" names one SDK. If it is absent or empty, no handler is
        // registered and the later calls do nothing.
        val sdk = ReflectUtil.instance.getMetaData(app, "jointSDK", "")
        if(!sdk.isNullOrEmpty()) {
            EasyLog.log("[initApplication]:$sdk")
            val unionInfo = UnionInfo.getJointInfo(sdk)
            // Only a name with a handler is registered and initialised. Each call adds another
            // handler, even for the same name.
            BaseHandler.addHandler(unionInfo)?.init(app)
        }
    }

    /**
     * 是否包含清单中配置的渠道sdk
     * @param context Context
     * @return Boolean
     */
    @JvmStatic
    fun containsUnion(context: Context): Boolean {
        val sdk = ReflectUtil.instance.getMetaData(context, "jointSDK", "")
        if(!sdk.isNullOrEmpty()) {
            // This checks only that the SDK's entry class is on the classpath, not that a handler
            // was registered.
            return UnionInfo.getJointInfo(sdk).isContains
        }
        return false
    }

    /**
     * 是否包含指定的渠道sdk
     * @param name String
     * @return Boolean
     */
    @JvmStatic
    fun containsUnion(name : String): Boolean {
        return UnionInfo.getJointInfo(name).isContains
    }

    /**
     * 调用退出游戏弹出页
     * @param activity Activity
     * @param function (Boolean) -> Unit
     * @return Boolean
     */
    @JvmStatic
    fun callExitAppDialog(activity: Activity, function: (Boolean) -> Unit): Boolean {
        // Returns true if any registered handler says it handled the dialog. Every handler is
        // still called.
        return BaseHandler.allHandler { it.exitAppDialog(activity, function) }
    }

    /**
     * 支付
     * @param activity Activity
     * @param productId String 商品
     * @param function (Boolean) -> Unit true once paid; false when unpaid or cancelled
     * @return Boolean whether a handler took the order
     */
    @JvmStatic
    fun pay(activity: Activity, productId: String, function: (Boolean) -> Unit): Boolean {
        return BaseHandler.allHandler { it.pay(activity, productId, function) }
    }

    /**
     * 休闲专区跳转
     */
    @JvmStatic
    fun jumpLeisureSubject() {
        BaseHandler.allHandler {
            it.jumpLeisureSubject2()
            // The result is unused, so false is returned only to fit allHandler's signature.
            return@allHandler false
        }
    }
}
