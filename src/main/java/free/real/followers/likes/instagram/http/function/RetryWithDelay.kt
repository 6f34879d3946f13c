package free.real.followers.likes.instagram.http.function

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: a connection failure is tried again after retryDelayMillis, at most maxRetryCount
 * times; any other error passes straight on.
 */
class RetryWithDelay(private val maxRetryCount: Int = 3,
                     private val retryDelayMillis: Long = 1000) : Function<Observable<out Throwable>, Observable<*>> {

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        var retryCount = 0
        return attempts.flatMap { e: Throwable ->
            val connectionFailure = e is ConnectException || e is SocketTimeoutException || e is UnknownHostException
            if (connectionFailure && ++retryCount <= maxRetryCount) {
                Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Any>(e)
            }
        }
    }
}
