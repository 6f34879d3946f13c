// Stand-in for Anko (org.jetbrains.anko), not the real library: only the member this app calls,
// written from its callers.
package org.jetbrains.anko

import android.widget.TextView

/** The text colour of a TextView. */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
