package free.real.followers.likes.instagram.http

/**
 * Names one user: the follower history, and the other per-user calls. Gson writes each field under its own name, so the names are the JSON keys.
 */
class TongRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val user_id: String
)
