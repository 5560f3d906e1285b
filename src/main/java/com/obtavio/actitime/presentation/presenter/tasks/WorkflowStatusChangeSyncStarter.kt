package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.model.Sync

/** lambda in {EditTaskPresenter.onChooseWorkflowStatus}: starts upload sync */
internal class WorkflowStatusChangeSyncStarter : () -> Unit {
    /**
     * Holds no state; starts upload-queue sync after the workflow status change.
     */
    override fun invoke() { Sync.startIfUploadQueueNotEmpty() }
}
