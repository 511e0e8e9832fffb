// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): an ad error.
package com.vivo.mobilead.model

class VivoAdError(val errorCode: Int, val errorMsg: String?)
