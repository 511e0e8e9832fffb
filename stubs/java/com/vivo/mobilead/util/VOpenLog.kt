// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): the SDK's log switch.
package com.vivo.mobilead.util

object VOpenLog {
    var enabled = false
        private set

    @JvmStatic
    fun setEnableLog(enable: Boolean) {
        enabled = enable
    }
}
