/*
 * Declares a class whose single method has an empty body.
 */
package app.crypto

class Placeholder {
    fun noOp() {}
}
