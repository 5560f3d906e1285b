package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.model.Sync

/** lambda in {EditTaskPresenter.onEndEditEstimate}: starts upload sync */
internal class EstimateChangeSyncStarter : () -> Unit {
    /**
     * Holds no state; starts upload-queue sync once estimate editing ends.
     */
    override fun invoke() { Sync.startIfUploadQueueNotEmpty() }
}
