package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Consumer

internal class TaskRecordPresenterIsTaskRecordStartedAndViewIsActiveDisposable2Lambda1(private val outer: TaskRecordPresenterIsTaskRecordStartedAndViewIsActiveDisposable2) : Consumer<Boolean> {
    /**
     * Each tick's value sets the colon's visibility, delivered on the main thread.
     */
    override fun accept(timeColonEnabled: Boolean) = outer.presenter.viewState.setTimeColonVisibility(timeColonEnabled)
}
