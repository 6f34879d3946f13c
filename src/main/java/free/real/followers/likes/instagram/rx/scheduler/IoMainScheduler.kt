/*
 * Runs stream work on the io pool and delivers results on the Android main thread.
 */
package free.real.followers.likes.instagram.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())
