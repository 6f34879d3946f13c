package free.real.followers.likes.instagram.ui.fragment

/**
 * Private to this file, so the same names elsewhere in the package do not clash.
 */
private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"
