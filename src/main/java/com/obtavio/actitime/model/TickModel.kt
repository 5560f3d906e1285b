/*
 * Shares one 500 ms ticker among all subscribers of tickObservable. The first subscription starts
 * an interval timer, and later ones reuse it while it is still running. Each dispose lowers a
 * counter, and the timer stops when the counter reaches zero.
 */
package com.obtavio.actitime.model

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

object TickModel {
    private var mObs : Disposable? = null
    private var mSubscribersCount = 0
    private val mPublishSubject = PublishSubject.create<Boolean>()
    val tickObservable : Observable<Boolean> = mPublishSubject
            .doOnSubscribe {
                mSubscribersCount++

                if (mObs == null || mObs!!.isDisposed) {
                    // The interval emits 0, 1, 2 and so on, so the ticks alternate false, true,
                    // false: each value is true on odd counts.
                    mObs = Observable.interval(500, TimeUnit.MILLISECONDS)
                            .subscribe { mPublishSubject.onNext(it % 2 == 1L) }
                }
            }
            .doOnDispose {
                mSubscribersCount--

                if (mSubscribersCount == 0) {
                    mObs?.dispose()
                }
            }


}
