/*
 * Keeps the class of a stored value in a nullable field that subclasses fill through b, and gives
 * factories that build float or int frames with their value already assigned.
 */
package com.selvinor.cas.info

import app.model.FloatValueFrame
import app.model.IntValueFrame

open class ValueFrame {

    var valueClass: Class<*>? = null

    /** Records the class of the value a subclass has just set. */
    protected fun b(valueClass: Class<*>) {
        this.valueClass = valueClass
    }

    companion object {
        /**
         * Each call returns a new frame; nothing is cached or shared between calls.
         */
        fun setFloatValue(value: Float): FloatValueFrame {
            val frame = FloatValueFrame()
            frame.value = value
            return frame
        }

        fun setIntValue(value: Int): IntValueFrame {
            val frame = IntValueFrame()
            frame.value = value
            return frame
        }
    }
}
