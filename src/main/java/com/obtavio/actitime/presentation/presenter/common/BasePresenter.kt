/*
 * Tracks whether the presenter's view is between resume and pause, both as a plain flag and as a
 * stream that later subscribers can observe.
 */
package com.obtavio.actitime.presentation.presenter.common

import android.os.Bundle
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import io.reactivex.subjects.BehaviorSubject

abstract class BasePresenter<V : MvpView>: MvpPresenter<V>(), BaseView.LifecycleListener {

    var isActive: Boolean = false
    /**
     * Seeded with false, so a new subscriber gets the current state right away.
     */
    val isViewActiveBehaviorSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    override fun onResume() {
        isActive = true
        isViewActiveBehaviorSubject.onNext(true)
    }

    override fun onPause() {
        isActive = false
        isViewActiveBehaviorSubject.onNext(false)
    }
}
