/*
 * Creates a new IoMainScheduler, typed to the stream, each time ioToMain is called.
 */
package free.real.followers.likes.instagram.rx

import free.real.followers.likes.instagram.rx.scheduler.IoMainScheduler

/**
 * RxJava工具类
 */
object SchedulerUtils {
    fun <T> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }
}
