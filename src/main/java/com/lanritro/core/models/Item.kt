/*
 * Builds one image entry from a parsed map, with its bounds and an optional source and hotspot.
 */
package com.lanritro.core.models

class Item(map: Map<*, *>, vertical: Layout): ScalableRect() {
    val src : String? = map["src"] as String?
    var hotspot : Hotspot? = null

    init {
        left = map["left"] as Double
        top = map["top"] as Double
        right = map["width"] as Double
        bottom = map["height"] as Double

        // The nested hotspot gets the same Layout, so it is scaled by the same factor.
        if(map["hotspot"] != null) {
            hotspot = Hotspot(map["hotspot"] as Map<*, *>, vertical)
        }

        scale(vertical.scale)
    }
}
