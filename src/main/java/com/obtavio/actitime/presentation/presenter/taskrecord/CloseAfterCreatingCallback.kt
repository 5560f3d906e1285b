/*
 * Closes the task record screen after a record is created, sends result 3 with no payload to the
 * router, then starts sync if uploads are queued.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.navigation.Navigation

internal class CloseAfterCreatingCallback(private val outer: TaskRecordCreatedAction) : () -> Unit {
    override fun invoke() {
        outer.presenter.viewState.finish()
        Navigation.router.sendResult(3, null)
        Sync.startIfUploadQueueNotEmpty()
    }
}
