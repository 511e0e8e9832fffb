/*
 * Holds the app-wide ad setup: a debug flag, one platform config per group string, and control
 * objects for each ad type. The companion keeps the single shared instance and factory methods
 * that build each platform config with its group tag set. Callers register those configs through
 * putAppConfig. Afterwards the to*Config accessors read them back by the same literal keys and
 * cast them, so a config has to be put in before its accessor is called.
 */
package com.selvinor.adeasy.base.info.config.base

import com.selvinor.adeasy.base.info.UserOpt
import com.selvinor.adeasy.base.info.config.AdmobConfig
import com.selvinor.adeasy.base.info.config.BaiduConfig
import com.selvinor.adeasy.base.info.config.ByteDanceConfig
import com.selvinor.adeasy.base.info.config.FacebookConfig
import com.selvinor.adeasy.base.info.config.GDTConfig
import com.selvinor.adeasy.base.info.config.MIConfig
import com.selvinor.adeasy.base.info.config.MintegralConfig
import com.selvinor.adeasy.base.info.config.MintegralGpConfig
import com.selvinor.adeasy.base.info.config.OPPOConfig
import com.selvinor.adeasy.base.info.config.UnityConfig
import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.config.VungleConfig
import com.selvinor.adeasy.base.info.config.YomobConfig
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl
import com.selvinor.adeasy.base.info.ctrl.InsCtrl
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl

/**
 * 配置（开放给外部设置）
 */
class AdConfig {
    var isDebug = false
    /**
     * Keyed by the group string passed to putAppConfig. The to*Config accessors below look up the
     * literal keys that the create* factories assign as group, so storing each config under its
     * own group keeps the two in agreement.
     */
    val adAppConfigMap: MutableMap<String, PlatformConfig> = mutableMapOf()

    /**
     * 以下为广告控制
     */
    var insCtrl = InsCtrl()
    var videoCtrl = VideoCtrl()
    var bannerCtrl = BannerCtrl()
    var splashCtrl = SplashCtrl()

    /**
     * PlatformConfig.parameterValues(vararg) reads isMergeInterstitial from the shared instance's
     * baseCtrl, so replacing or changing it affects parameter filtering on every platform.
     */
    var baseCtrl = BaseCtrl()
    var userOpt = UserOpt()

    /**
     * Visits configs in the map's insertion order, since mutableMapOf builds a LinkedHashMap. An
     * empty map means the function is never called.
     */
    fun allAppConfig(function: (PlatformConfig) -> Unit) {
        adAppConfigMap.values.forEach(function)
    }

    /**
     * Returns null when no config was registered under the group.
     */
    fun getAppConfig(group: String): PlatformConfig? {
        return if (adAppConfigMap.containsKey(group)) adAppConfigMap[group] else null
    }

    /**
     * Replaces any config already stored under the same group, so registering two configs with one
     * key keeps only the last.
     */
    fun putAppConfig(group: String, appConfig: PlatformConfig) {
        adAppConfigMap[group] = appConfig
    }

    companion object {
        @JvmStatic
        val adConfig = AdConfig()

        /**
         * Each factory only creates the config and sets its group plus the given ids. None of them
         * registers it, so the result still has to be passed to putAppConfig.
         */
        @JvmStatic
        fun createAdmob(): AdmobConfig {
            val mobConfig = AdmobConfig()
            mobConfig.group = "adMob"
            return mobConfig
        }

        @JvmStatic
        fun createByteDance(appId: String, appName: String): ByteDanceConfig {
            val byteDanceConfig = ByteDanceConfig()
            byteDanceConfig.appId = appId
            byteDanceConfig.appName = appName
            byteDanceConfig.group = "byteDance"
            return byteDanceConfig
        }

        @JvmStatic
        fun createGDT(appId: String, channelId: Int): GDTConfig {
            val gdtConfig = GDTConfig()
            gdtConfig.appId = appId
            gdtConfig.channelId = channelId
            gdtConfig.group = "gdt"
            return gdtConfig
        }

        @JvmStatic
        fun createBaidu(appId: String): BaiduConfig {
            val baiduConfig = BaiduConfig()
            baiduConfig.appId = appId
            baiduConfig.group = "baidu"
            return baiduConfig
        }

        @JvmStatic
        fun createVungle(appId: String): VungleConfig {
            val vungleConfig = VungleConfig()
            vungleConfig.appId = appId
            vungleConfig.group = "vungle"
            return vungleConfig
        }

        @JvmStatic
        fun createUnity(appId: String): UnityConfig {
            val unityConfig = UnityConfig()
            unityConfig.appId = appId
            unityConfig.group = "unity"
            return unityConfig
        }

        @JvmStatic
        fun createFacebook(): FacebookConfig {
            val facebookConfig = FacebookConfig()
            facebookConfig.group = "facebook"
            return facebookConfig
        }

        @JvmStatic
        fun createVIVO(mediaID: String): VIVOConfig {
            val vivoConfig = VIVOConfig()
            vivoConfig.mediaID = mediaID
            vivoConfig.group = "vivo"
            return vivoConfig
        }

        @JvmStatic
        fun createOPPO(appId: String): OPPOConfig {
            val oppoConfig = OPPOConfig()
            oppoConfig.appId = appId
            oppoConfig.group = "oppo"
            return oppoConfig
        }

        @JvmStatic
        fun createMI(appId: String): MIConfig {
            val miConfig = MIConfig()
            miConfig.appId = appId
            miConfig.group = "mi"
            return miConfig
        }

        @JvmStatic
        fun createMintegral(appId: String, appKey: String): MintegralConfig {
            val miConfig = MintegralConfig()
            miConfig.appId = appId
            miConfig.appKey = appKey
            miConfig.group = "mintegral"
            return miConfig
        }

        @JvmStatic
        fun createMintegralGp(appId: String, appKey: String): MintegralGpConfig {
            val miConfig = MintegralGpConfig()
            miConfig.appId = appId
            miConfig.appKey = appKey
            miConfig.group = "mintegral_gp"
            return miConfig
        }

        /**
         * channel may be null and is stored as given.
         */
        @JvmStatic
        fun createYomob(appId: String, channel: String?): YomobConfig {
            val yomobConfig = YomobConfig()
            yomobConfig.appId = appId
            yomobConfig.channel = channel
            yomobConfig.group = "yomob"
            return yomobConfig
        }
    }

    /**
     * Each to*Config accessor reads its fixed key and casts with as. It throws if nothing was
     * stored there or if the stored config is of another type; getAppConfig is the null-returning
     * alternative.
     */
    fun toBaiduConfig(): BaiduConfig {
        return adAppConfigMap["baidu"] as BaiduConfig
    }

    fun toByteDanceConfig(): ByteDanceConfig {
        return adAppConfigMap["byteDance"] as ByteDanceConfig
    }

    fun toFacebookConfig(): FacebookConfig {
        return adAppConfigMap["facebook"] as FacebookConfig
    }

    fun toGDTConfig(): GDTConfig {
        return adAppConfigMap["gdt"] as GDTConfig
    }

    fun toMIConfig(): MIConfig {
        return adAppConfigMap["mi"] as MIConfig
    }

    fun toMintegralConfig(): MintegralConfig {
        return adAppConfigMap["mintegral"] as MintegralConfig
    }

    fun toMintegralGpConfig(): MintegralGpConfig {
        return adAppConfigMap["mintegral_gp"] as MintegralGpConfig
    }

    fun toMobConfig(): AdmobConfig {
        return adAppConfigMap["adMob"] as AdmobConfig
    }

    fun toOPPOConfig(): OPPOConfig {
        return adAppConfigMap["oppo"] as OPPOConfig
    }

    fun toUnityConfig(): UnityConfig {
        return adAppConfigMap["unity"] as UnityConfig
    }

    fun toVIVOConfig(): VIVOConfig {
        return adAppConfigMap["vivo"] as VIVOConfig
    }

    fun toVungleConfig(): VungleConfig {
        return adAppConfigMap["vungle"] as VungleConfig
    }

    fun toYomobConfig(): YomobConfig {
        return adAppConfigMap["yomob"] as YomobConfig
    }

}
