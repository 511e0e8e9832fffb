// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): a splash error.
package com.vivo.ad.model

class AdError(val errorCode: Int, val errorMsg: String?)
