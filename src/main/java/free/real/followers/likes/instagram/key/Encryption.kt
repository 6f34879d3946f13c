package free.real.followers.likes.instagram.key

/**
 * The key and time fields of every request; a placeholder stands for the key.
 */
object Encryption {

    fun riftKeyStone(): String = "RIFT_KEY_PLACEHOLDER"

    /** Current time in seconds. */
    fun getTime(): String = (System.currentTimeMillis() / 1000).toString()
}
