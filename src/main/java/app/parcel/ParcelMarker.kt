/*
 * Marks properties; dropped after compilation, so only source-level tools see it.
 */
package app.parcel

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY)
annotation class ParcelMarker
