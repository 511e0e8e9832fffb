/*
 * Converts between Kotlin and java.time durations. The Kotlin side is split into whole seconds
 * plus a nanosecond remainder. The Java side is rebuilt by adding its seconds and nano parts as
 * two Kotlin durations.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.belledex

import kotlin.WasExperimental
import kotlin.internal.InlineOnly
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration
import java.time.Duration as JavaDuration

@SinceKotlin("1.6")
@WasExperimental(ExperimentalTime::class)
@InlineOnly
public inline fun Duration.toJavaDuration(): JavaDuration =
    JavaDuration.ofSeconds(inWholeSeconds, nanosecondsComponent.toLong())

@SinceKotlin("1.6")
@WasExperimental(ExperimentalTime::class)
@InlineOnly
public inline fun JavaDuration.toKotlinDuration(): Duration =
    seconds.toDuration(DurationUnit.SECONDS) + nano.toDuration(DurationUnit.NANOSECONDS)
