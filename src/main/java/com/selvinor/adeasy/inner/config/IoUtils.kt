package com.selvinor.adeasy.inner.config

import java.io.Closeable
import java.io.IOException

object IoUtils {

    /**
     * Closes [closeable] if it is not null; an IOException on close is ignored.
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }
}
