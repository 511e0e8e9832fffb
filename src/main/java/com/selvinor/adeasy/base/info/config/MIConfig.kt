package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * MI platform settings. BaseAdHandler loads [className] by reflection when the app configures
 * this group and the class is present.
 */
class MIConfig : PlatformConfig() {
    override val className = "com.selvinor.adeasy.lib.mi.MIHandler"
    var appId = ""
    var appKey = ""
}
