package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * VIVO platform settings. BaseAdHandler loads [className] by reflection when the app configures
 * this group and the class is present.
 */
class VIVOConfig : PlatformConfig() {
    override val className = "com.selvinor.adeasy.lib.vivo.VIVOHandler"
    var mediaID = ""
}
