// Stand-in for the MSA OAID SDK (com.bun.supplier, not served by any registry): the listener of
// the id lookup and the ids it may carry.
package com.bun.supplier

interface IdSupplier {
    fun getOAID(): String?
    fun getVAID(): String?
    fun getAAID(): String?
}

interface IIdentifierListener {
    fun OnSupport(isSupport: Boolean, idSupplier: IdSupplier?)
}
