package free.real.followers.likes.instagram.http

/**
 * Buys a likes package (type "2") for one post. Gson writes each field under its own name, so the names are the JSON keys.
 */
class BuyRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val buss_type: String,
    val type: String,
    val short_code: String,
    val account_id: String,
    val type_id: String
)
