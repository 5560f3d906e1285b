package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.model.Sync

/** lambda in {EditTaskPresenter.onDescriptionEditTextFocusChange}: starts upload sync */
internal class DescriptionChangeSyncStarter : () -> Unit {
    /**
     * Holds no state; starts upload-queue sync once description editing ends.
     */
    override fun invoke() { Sync.startIfUploadQueueNotEmpty() }
}
