/*
 * Holds one int value; its setter stores it, then calls b.
 */
package app.model

import com.selvinor.cas.info.ValueFrame

class IntValueFrame() : ValueFrame() {
    var value = 0
        set(value) {
            field = value
            b(Int::class.java)
        }
}
