package free.real.followers.likes.instagram.key

/**
 * The key and time fields of every request. The original hides the key; a placeholder stands for it.
 */
object Encryption {

    fun riftKeyStone(): String = "RIFT_KEY_PLACEHOLDER"

    /** Current time in seconds. */
    fun getTime(): String = (System.currentTimeMillis() / 1000).toString()
}
