/*
 * Reads channel settings from the manifest meta-data into one shared instance. init builds new
 * Oppo and Vivo objects and replaces the old ones, and the companion getters always return
 * whichever objects are current. Until init runs, both hold empty strings. Every value, flags
 * included, stays a String as read.
 */
package com.selvinor.easy.union.info

import android.content.Context

import sdk.util.EasyLog
import sdk.util.ReflectUtil

class UnionConfig {

    companion object {
        private val unionConfig = UnionConfig() //唯一变量

        val vivo get() = unionConfig.vivo
        val oppo get() = unionConfig.oppo


        fun init(context: Context) {
            // The elvis fallback repeats each default, so a null from getMetaData gives the same
            // value as a missing key.
            val typeString = ReflectUtil.instance.getMetaData(context, "app_type", "0") ?: "0"
            val isDebug = ReflectUtil.instance.getMetaData(context, "debug_mode", "false") ?: "false"
            val isOffLineGame = ReflectUtil.instance.getMetaData(context, "is_offline_game", "true") ?: "true"
            val key = ReflectUtil.instance.getMetaData(context, "app_key", "") ?: ""
            val secret = ReflectUtil.instance.getMetaData(context, "app_secret", "") ?: ""
            val appId = ReflectUtil.instance.getMetaData(context, "unionAppId", "") ?: ""
            EasyLog.log("unionAppId:$appId")

            // Oppo is an inner class, so it must be created through the shared instance.
            unionConfig.oppo = unionConfig.Oppo().apply {
                this.type = typeString
                this.isDebug = isDebug
                this.isOffLineGame = isOffLineGame
                this.key = key
                this.secret = secret
                this.appId = appId
            }

            // Vivo gets the same unionAppId value as Oppo.
            unionConfig.vivo = unionConfig.Vivo().apply {
                this.appId = appId
            }
        }
    }

    var oppo: Oppo = Oppo()
    var vivo: Vivo = Vivo()


    inner class Oppo {
        var type = "" //应用类型
        var isDebug = "" //是否开启测试模式
        var isOffLineGame = "" //是否是单机游戏
        var key = "" //appkey
        var secret = "" //appsecret
        var appId = ""
    }

    inner class Vivo {
        var appId = ""

    }
}
