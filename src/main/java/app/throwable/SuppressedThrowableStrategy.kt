package app.throwable

import platform.PlatformSupport
import kotlin.jvm.Throws
import java.lang.reflect.InvocationTargetException

open class SuppressedThrowableStrategy : PlatformSupport() {
    object SdkVersion {
        /**
         * android.os.Build.VERSION.SDK_INT, or null when it can't be read or isn't positive.
         */
        val SDK_INT = runCatching {
            // SDK_INT is read by reflection, so this also runs where the Android Build class is
            // absent. Any failure, a non-Int value, or a value of zero or less yields null.
            java.lang.Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
            }.getOrNull().takeIf { it != null && it > 0 }
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed is available on the device only from API 19. Older versions use
        // the PlatformSupport path.
        if (isVersionAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun getSuppressed(exception: Throwable): List<Throwable> {
        return if (isVersionAtLeast(19)) {
            exception.suppressed.asList()
        } else {
            super.getSuppressed(exception)
        }
    }

    /**
     * Checks whether the SDK version of the device we're running on is at least [version],
     * treating an unknown version as new enough.
     */
    fun isVersionAtLeast(version: Int): Boolean {
        // When the SDK is unknown it counts as new enough, so the standard suppressed-exception
        // methods are used.
        return SdkVersion.SDK_INT == null || SdkVersion.SDK_INT >= version
    }
}
