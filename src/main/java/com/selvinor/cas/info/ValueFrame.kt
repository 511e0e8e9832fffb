package com.selvinor.cas.info

import app.model.FloatValueFrame
import app.model.IntValueFrame

open class ValueFrame {

    var valueClass: Class<*>? = null

    companion object {
        /**
         * Despite the set prefix, each call builds and returns a new frame holding the value.
         */
        fun setFloatValue(value: Float): FloatValueFrame {
            val frame = FloatValueFrame()
            frame.setValue(value)
            return frame
        }

        fun setIntValue(value: Int): IntValueFrame {
            val frame = IntValueFrame()
            frame.setValue(value)
            return frame
        }
    }
}
