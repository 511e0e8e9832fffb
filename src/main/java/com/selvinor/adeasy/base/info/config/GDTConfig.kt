package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * GDT platform settings. BaseAdHandler loads [className] by reflection when the app configures
 * this group and the class is present.
 */
class GDTConfig : PlatformConfig() {
    override val className = "com.selvinor.adeasy.lib.gdt.GDTHandler"
    var appId = ""
    var channelId = 0
}
