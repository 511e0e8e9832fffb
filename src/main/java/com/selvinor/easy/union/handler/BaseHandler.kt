package com.selvinor.easy.union.handler

import android.app.Activity
import android.app.Application

import sdk.union.handler.OppoHandler
import sdk.union.handler.VivoHandler
import sdk.util.EasyLog

import com.selvinor.easy.union.info.UnionInfo

abstract class BaseHandler(
    val unionInfo: UnionInfo
) {

    /**
     * 退出游戏弹出页
     * @param activity Activity
     * @param function Function1<Boolean, Unit>
     * @return Boolean
     */
    abstract fun exitAppDialog(activity: Activity, function: (Boolean) -> Unit): Boolean

    /**
     * 休闲专区跳转
     */
    abstract fun jumpLeisureSubject2()

    /**
     * 支付; a channel without payment takes no order.
     * @return Boolean whether the order was taken; function then hears whether it was paid
     */
    open fun pay(activity: Activity, productId: String, function: (Boolean) -> Unit): Boolean = false

    /**
     * 初始化
     * @param application Application
     */
    abstract fun init(application: Application)

    companion object {

        // Holds every handler added, duplicates included. Nothing removes entries, and the list is
        // not synchronised.
        private val handlers = mutableListOf<BaseHandler>()


        fun addHandler(unionInfo: UnionInfo): BaseHandler? {
            // A name without a handler gives null, and nothing is registered for it.
            val handler: BaseHandler? = when (unionInfo.name) {
                UnionInfo.NAME_VIVO_GMAE_OFFLINE_SDK,  UnionInfo.NAME_VIVO_GAME_ONLINE_SDK -> {
                    VivoHandler(unionInfo)
                }
                UnionInfo.NAME_OPPO_GAME_OFFLINE_SDK, UnionInfo.NAME_OPPO_GAME_ONLINE_SDK, UnionInfo.NAME_OPPO_APP_SDK  -> {
                    OppoHandler(unionInfo)
                }
                else -> null
            }
            handler?.also {
                EasyLog.log("[addHandler]:${it.unionInfo.name}")
                handlers.add(it)
            }
            return handler
        }

        /**
         * 执行所有handler的方法
         * @param function Function1<BaseHandler, Boolean>
         * @return Boolean
         */
        fun allHandler(function: (BaseHandler) -> Boolean): Boolean {
            // Every handler runs in registration order with no stop after the first true. An empty
            // list returns false.
            var isHandle = false
            for (handler in handlers) {
                if (function(handler)) {
                    isHandle = true
                }
            }
            return isHandle
        }
    }
}
