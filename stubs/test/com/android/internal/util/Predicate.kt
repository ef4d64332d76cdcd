// Stand-in for the hidden framework interface com.android.internal.util.Predicate, which Fresco 1.5.0
// was compiled against and Robolectric's android-all 15 lacks: test class path only.

package com.android.internal.util

interface Predicate<T> {
    fun apply(t: T): Boolean
}
