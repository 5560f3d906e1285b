/*
 * Drives time-colon blinking: while started and active it marks editing and subscribes to
 * TickModel ticks on the main thread; otherwise it disposes that subscription and leaves the colon
 * visible.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.TickModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

internal class TimeColonBlinkingConsumer(val presenter: TaskRecordPresenter) : Consumer<Boolean> {
    override fun accept(isStartedAndActive: Boolean) {
        if (isStartedAndActive) {
            presenter.isEditingBehaviourSubject.onNext(true)
            // Repeated true values reuse a live subscription instead of stacking new ones.
            if (presenter.tickDisposable == null || presenter.tickDisposable!!.isDisposed) {
                presenter.tickDisposable = TickModel.tickObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(TimeColonVisibilityConsumer(this))
            }
        } else {
            presenter.tickDisposable?.dispose()
            presenter.viewState.setTimeColonVisibility(true)
        }
    }
}
