/*
 * Mutable record of a type code plus position, size and rotation.
 */
package app.model

class Sprite {
    var type = 0
    var x = 0f
    var y = 0f
    var width = 0f
    var height = 0f
    var rotation = 0f
}
