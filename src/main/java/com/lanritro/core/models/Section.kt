/*
 * Collects the image items from a section map's "objects" list.
 */
package com.lanritro.core.models

class Section(map: Map<*, *>, vertical: Layout) {
    val items = mutableListOf<Item>()

    init {
        val objects = map["objects"] as List<*>?
        if (objects != null) {
            for(so in objects) {
                val sectionObject = so as Map<*,*>
                // Entries whose "object" value does not match are dropped. A missing list leaves
                // items empty.
                if (sectionObject["object"] == ImageKeys.getKey()) {
                    items.add(Item(sectionObject, vertical))
                }
            }
        }
    }
}
