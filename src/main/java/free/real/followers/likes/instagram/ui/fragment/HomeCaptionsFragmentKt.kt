@file:JvmName("HomeCaptionsFragmentKt")

package free.real.followers.likes.instagram.ui.fragment

/**
 * Argument keys private to this file, so other files cannot see them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
