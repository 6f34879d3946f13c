package free.real.followers.likes.instagram.http

/**
 * Logs the device in by its IMEI. Gson writes each field under its own name, so the names are the JSON keys.
 */
class LoginRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val imei: String
)
