/*
 * Pairs an index with a growable, initially empty list of Sprites.
 */
package app.model

class ItemGroup {
    var index = 0
    val items: MutableList<Sprite> = ArrayList()
}
