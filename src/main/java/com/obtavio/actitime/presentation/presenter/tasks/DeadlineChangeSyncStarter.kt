package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.model.Sync

/** lambda in {EditTaskPresenter.onDeadlineDateChanged}: starts upload sync */
internal class DeadlineChangeSyncStarter : () -> Unit {
    /**
     * Holds no state; starts upload-queue sync after the deadline changes.
     */
    override fun invoke() { Sync.startIfUploadQueueNotEmpty() }
}
