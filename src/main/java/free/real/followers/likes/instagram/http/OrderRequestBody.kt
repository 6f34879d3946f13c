package free.real.followers.likes.instagram.http

/**
 * Orders one coin package for a user. Gson writes each field under its own name, so the names are the JSON keys.
 */
class OrderRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val user_id: String,
    val coin_id: String,
    val pay_type: String
)
