package com.lanritro.core.models

class Section(map: Map<*, *>, vertical: Layout) {
    val items = mutableListOf<Item>()

    init {
        val objectsMap = map["objects"] as List<*>?
        if (objectsMap != null) {
            for(so in objectsMap) {
                val sectionObject = so as Map<*,*>
                // Entries whose "object" differs from ImageKeys.key are dropped, and a missing
                // list yields no items.
                if (sectionObject["object"] == ImageKeys.getKey()) {
                    items.add(Item(sectionObject, vertical))
                }
            }
        }
    }
}
