package com.selvinor.adeasy.base.info

/**
 * One ad as reported to the app: the platform group, the format ("video", "ins", "ins_video",
 * "banner", "splash") and the ad code with its optional name and id.
 */
class ADInfo {
    var group: String = ""
    var type: String = ""
    var code: String? = null
    var name: String? = null
    var id: String? = null

    companion object {
        /**
         * Every platform group, under the keys AdConfig's factories set. ADEasy asks the app for a
         * config of each, in this order.
         */
        @JvmStatic
        fun allGroup() = listOf(
            "adMob", "byteDance", "gdt", "baidu", "vungle", "unity", "facebook",
            "vivo", "oppo", "mi", "mintegral", "mintegral_gp", "yomob"
        )
    }
}
