/*
 * Runs stream work on the one shared single-thread scheduler and delivers results on the main
 * thread.
 */
package free.real.followers.likes.instagram.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SingleMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())
