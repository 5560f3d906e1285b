/*
 * Kotlin shorthands for RxJava types that run the source on the IO or computation scheduler and
 * deliver results on the Android main thread. They also include bridges that feed a stream into an
 * Observer or a BehaviorSubject. The subscribeOn helpers pick where the source runs, and the
 * observeOn helpers pick where downstream callbacks run.
 */
package com.obtavio.actitime.presentation.common

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

fun Completable.subscribeOnIO(): Completable = subscribeOn(Schedulers.io())

fun Completable.observeOnMainThread(): Completable = observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Flowable<T>.subscribeOnIO(): Flowable<T> = subscribeOn(Schedulers.io())

fun <T : Any> Flowable<T>.subscribeOnComputationThread(): Flowable<T> = subscribeOn(Schedulers.computation())

fun <T : Any> Flowable<T>.observeOnMainThread(): Flowable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Converts to an Observable first because a Flowable takes a Subscriber, not an Observer. The
 * converted stream applies no backpressure.
 */
fun <T : Any> Flowable<T>.subscribe(observer: Observer<T>) {
    this.toObservable().subscribe(observer)
}

fun <T : Any> Observable<T>.subscribeOnIO(): Observable<T> = subscribeOn(Schedulers.io())

fun <T : Any> Observable<T>.observeOnMainThread(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Single<T>.subscribeOnIO(): Single<T> = subscribeOn(Schedulers.io())

fun <T : Any> Single<T>.observeOnMainThread(): Single<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Subscribes to the source at once, so it starts before anyone observes the subject. Later
 * subscribers receive the latest item and every item after it.
 */
fun <T : Any> Flowable<T>.toBehaviorSubject(): BehaviorSubject<T> {
    val subject = BehaviorSubject.create<T>()
    this.toObservable().subscribe(subject)
    return subject
}

fun <T : Any> Observable<T>.toBehaviorSubject(): BehaviorSubject<T> {
    val subject = BehaviorSubject.create<T>()
    this.subscribe(subject)
    return subject
}

fun <T : Any> Single<T>.toBehaviorSubject(): BehaviorSubject<T> {
    val subject = BehaviorSubject.create<T>()
    this.toObservable().subscribe(subject)

    return subject
}
