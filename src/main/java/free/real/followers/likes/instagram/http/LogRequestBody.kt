package free.real.followers.likes.instagram.http

/**
 * Asks for a user's log: url is "order_log" or "task_log". Gson writes each field under its own name, so the names are the JSON keys.
 */
class LogRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val user_id: String,
    val url: String
)
