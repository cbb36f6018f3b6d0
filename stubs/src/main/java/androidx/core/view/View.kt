// Stand-in for core-ktx's androidx.core.view.isGone / isVisible (AndroidX is not used in this
// support-library build).
package androidx.core.view

import android.view.View

/** Setting true makes the view GONE, false makes it VISIBLE. */
var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) {
        visibility = if (value) View.GONE else View.VISIBLE
    }

/** Setting true makes the view VISIBLE, false makes it GONE. */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
