package free.real.followers.likes.instagram.http

/**
 * Buys the copy of one item; usr_id carries the item's id. Gson writes each field under its own name, so the names are the JSON keys.
 */
class CopyContentRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val open_id: String,
    val type: String,
    val usr_id: String
)
