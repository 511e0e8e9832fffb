package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * Vungle platform settings. BaseAdHandler loads [className] by reflection when the app configures
 * this group and the class is present.
 */
class VungleConfig : PlatformConfig() {
    override val className = "com.selvinor.adeasy.lib.vungle.VungleHandler"
    var appId = ""
}
