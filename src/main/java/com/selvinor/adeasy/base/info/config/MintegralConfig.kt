package com.selvinor.adeasy.base.info.config

import com.selvinor.adeasy.base.info.config.base.PlatformConfig

/**
 * Mintegral platform settings. BaseAdHandler loads [className] by reflection when the app configures
 * this group and the class is present.
 */
class MintegralConfig : PlatformConfig() {
    override val className = "com.selvinor.adeasy.lib.mintegral.MintegralHandler"
    var appId = ""
    var appKey = ""

    companion object {
        /** AdParameter key of a code's Mintegral unit id. */
        const val PARAMETER_UNIT = "unitId"
    }
}
