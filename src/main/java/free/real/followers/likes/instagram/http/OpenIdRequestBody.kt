package free.real.followers.likes.instagram.http

/**
 * Names a user by open id (share and rating rewards). Gson writes each field under its own name, so the names are the JSON keys.
 */
class OpenIdRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val open_id: String
)
