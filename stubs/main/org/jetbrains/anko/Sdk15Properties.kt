// Stand-in for Anko 0.9 (org.jetbrains.anko), not served by any registry: only the members this project calls.

package org.jetbrains.anko

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Getters throw UnsupportedOperationException here, where Anko throws its own AnkoException.
 */
private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

var View.backgroundColor: Int
    get() = noGetter()
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    get() = noGetter()
    set(value) = setBackgroundResource(value)

var View.enabled: Boolean
    get() = isEnabled
    set(value) { isEnabled = value }

var TextView.textColor: Int
    get() = noGetter()
    set(value) = setTextColor(value)

var ImageView.imageURI: Uri?
    get() = noGetter()
    set(value) = setImageURI(value)

var ImageView.imageResource: Int
    get() = noGetter()
    set(value) = setImageResource(value)
