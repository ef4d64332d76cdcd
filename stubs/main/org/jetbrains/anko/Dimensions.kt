// Stand-in for Anko 0.9 (org.jetbrains.anko), not served by any registry: only the members this project calls.

package org.jetbrains.anko

import android.content.Context
import android.view.View

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)
