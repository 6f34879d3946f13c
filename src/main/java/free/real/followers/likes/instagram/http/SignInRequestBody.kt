package free.real.followers.likes.instagram.http

/**
 * Signs a user in for the daily coins. Gson writes each field under its own name, so the names are the JSON keys.
 */
class SignInRequestBody(
    val key: String,
    val time: String,
    val version: String,
    val `package`: String,
    val platform: String,
    val user_id: String,
    val open_id: String
)
