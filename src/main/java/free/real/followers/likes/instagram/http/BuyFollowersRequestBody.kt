package free.real.followers.likes.instagram.http

/**
 * Buys a followers package for an account. Gson writes each field under its own name, so the names are the JSON keys.
 */
class BuyFollowersRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val buss_type: String,
    val type: String,
    val short_code: String,
    val account_id: String
)
