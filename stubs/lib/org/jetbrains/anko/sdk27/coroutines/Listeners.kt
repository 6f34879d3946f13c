// Stand-in for Anko (org.jetbrains.anko.sdk27.coroutines), not the real library: only the member
// this app calls, written from its callers; the handler runs directly instead of in a coroutine.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

/** Runs [handler] with the clicked view on each click. */
fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}
