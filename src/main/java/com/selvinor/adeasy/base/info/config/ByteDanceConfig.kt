package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * ByteDance platform settings. BaseAdHandler loads [className] by reflection when the app configures
 * this group and the class is present.
 */
class ByteDanceConfig : PlatformConfig() {
    override val className = "com.selvinor.adeasy.lib.bytedance.ByteDanceHandler"
    var appId = ""
    var appName = ""
}
