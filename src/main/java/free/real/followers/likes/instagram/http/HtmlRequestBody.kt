package free.real.followers.likes.instagram.http

/**
 * Carries the user's Instagram page HTML for the server to read. Gson writes each field under its own name, so the names are the JSON keys.
 */
class HtmlRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val html: String
)
