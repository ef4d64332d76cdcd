// Stand-in for Anko 0.9 (org.jetbrains.anko), not served by any registry: only the members this project calls.

package org.jetbrains.anko

import android.view.ViewGroup

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT
