package com.obtavio.actitime.presentation.presenter.taskrecord

internal class TaskRecordPresenterOnError1Nested1(private val outer: TaskRecordPresenterOnError1) : () -> Unit {
    override fun invoke() {
        // Pressing OK closes the screen because the record no longer exists.
        outer.presenter.viewState.finish()
    }
}
