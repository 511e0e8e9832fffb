// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry): the device offers
// no advertising ids, so the listener hears "not supported".
package com.bun.miitmdid.core

import android.content.Context
import com.bun.supplier.IIdentifierListener

object JLibrary {
    @JvmStatic
    fun InitEntry(context: Context) {
    }
}

object MdidSdkHelper {
    @JvmStatic
    fun InitSdk(context: Context, isLogOn: Boolean, listener: IIdentifierListener) {
        listener.OnSupport(false, null)
    }
}
