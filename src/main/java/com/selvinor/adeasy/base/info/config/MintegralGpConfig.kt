package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * MintegralGp platform settings. BaseAdHandler loads [className] by reflection when the app configures
 * this group and the class is present.
 */
class MintegralGpConfig : PlatformConfig() {
    override val className = "com.selvinor.adeasy.lib.mintegral.gp.MintegralGpHandler"
    var appId = ""
    var appKey = ""
}
