package free.real.followers.likes.instagram.http

/**
 * Fields every request carries; channel is empty unless a caller sets it. Gson writes each field under its own name, so the names are the JSON keys.
 */
class BaseRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val channel: String
)
