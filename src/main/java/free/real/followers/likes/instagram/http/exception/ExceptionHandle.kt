package free.real.followers.likes.instagram.http.exception

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * Turns a failed request into the message shown to the user.
 */
object ExceptionHandle {

    fun handleException(e: Throwable): String = when (e) {
        is SocketTimeoutException -> "Network timeout, please try again"
        is ConnectException, is UnknownHostException -> "Network connection failed, please check your network"
        is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> "Data parsing error"
        is HttpException -> "Server error (${e.code()}), please try again later"
        else -> "Unknown error"
    }
}
