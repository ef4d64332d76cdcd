/*
 * Builds a tappable region from a parsed map, holding link, trigger and highlight settings, and
 * bounds scaled by the owning Layout's factor.
 */
package com.lanritro.core.models

class Hotspot(map: Map<*, *>, vertical: Layout): ScalableRect() {
    companion object {
        var baseScheme = "http"
        private const val jumpScheme = "jump://"
    }
    val url : String? = map["url"] as String?
    val allowExternalBrowser : String? = map["allowExternalBrowser"] as String?
    val trigger : String? = map["trigger"] as String?
    val highlight : String? = map["highlight"] as String?
    val highlightAlpha : Double = map["highlightAlpha"] as Double

    init {
        left = map["left"] as Double
        top = map["top"] as Double
        right = map["width"] as Double
        bottom = map["height"] as Double

        scale(vertical.scale)
    }
}
