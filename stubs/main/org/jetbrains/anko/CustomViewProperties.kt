// Stand-in for Anko 0.9 (org.jetbrains.anko), not served by any registry: only the members this project calls.

package org.jetbrains.anko

import android.view.View

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)
