/*
 * Clears a recorded name conflict for the task, then starts upload sync; the conflict check reads
 * the presenter's state at invoke time.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TasksModel
import io.reactivex.schedulers.Schedulers

/** lambda in {EditTaskPresenter.onNameEditTextFocusChange}: resets a name conflict and starts upload sync */
internal class NameConflictResetSyncStarter(private val taskId: Long, private val presenter: EditTaskPresenter, private val name: String) : () -> Unit {
    /**
     * The reset runs only for DUPLICATE_NAME or EMPTY_NAME and is not awaited, so the sync below
     * may start before it completes.
     */
    override fun invoke() { if (presenter.mConflict == Conflict.DUPLICATE_NAME || presenter.mConflict == Conflict.EMPTY_NAME) TasksModel.resetTaskConflictCompletable(taskId).subscribeOn(Schedulers.io()).subscribe()
        Sync.startIfUploadQueueNotEmpty() }
}
