/*
 * Holds one long value; its setter stores it, then calls b.
 */
package app.model

import com.selvinor.cas.info.ValueFrame

class LongValueFrame() : ValueFrame() {
    var value = 0L
        set(value) {
            field = value
            b(Int::class.java)
        }
}
