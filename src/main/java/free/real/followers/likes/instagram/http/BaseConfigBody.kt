package free.real.followers.likes.instagram.http

/**
 * Asks for the configuration values of a comma-separated list of keys. Gson writes each field under its own name, so the names are the JSON keys.
 */
class BaseConfigBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val keys: String
)
