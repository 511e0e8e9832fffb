package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * Yomob platform settings. BaseAdHandler loads [className] by reflection when the app configures
 * this group and the class is present.
 */
class YomobConfig : PlatformConfig() {
    override val className = "com.selvinor.adeasy.lib.yomob.YomobHandler"
    var appId = ""
    var channel: String? = null
}
