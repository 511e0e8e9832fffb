/*
 * Holds one float value; its setter stores it, then calls b.
 */
package app.model

import com.selvinor.cas.info.ValueFrame

class FloatValueFrame() : ValueFrame() {
    var value = 0F
        set(value) {
            field = value
            b(Int::class.java)
        }
}
