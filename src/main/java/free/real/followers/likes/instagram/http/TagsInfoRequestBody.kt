package free.real.followers.likes.instagram.http

/**
 * Asks for one category's items (or a user's records) for a user. Gson writes each field under its own name, so the names are the JSON keys.
 */
class TagsInfoRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val type_id: String,
    val usr_id: String
)
