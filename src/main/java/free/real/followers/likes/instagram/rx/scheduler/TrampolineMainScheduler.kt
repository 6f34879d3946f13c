/*
 * Runs stream work on the calling thread via trampoline and delivers results on the main thread.
 */
package free.real.followers.likes.instagram.rx.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrampolineMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.trampoline(), AndroidSchedulers.mainThread())
