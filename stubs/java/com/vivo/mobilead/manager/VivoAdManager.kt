// Stand-in for the vivo ad SDK (com.vivo.mobilead, not served by any registry): keeps the media id;
// there is no ad server to register with.
package com.vivo.mobilead.manager

import android.app.Application

class VivoAdManager private constructor() {
    var mediaId: String? = null
        private set

    fun init(application: Application, mediaId: String) {
        this.mediaId = mediaId
    }

    companion object {
        private val instance = VivoAdManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
