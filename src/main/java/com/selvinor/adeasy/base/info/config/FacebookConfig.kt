package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * Facebook platform settings. BaseAdHandler loads [className] by reflection when the app configures
 * this group and the class is present.
 */
class FacebookConfig : PlatformConfig() {
    override val className = "com.selvinor.adeasy.lib.facebook.FacebookHandler"
}
