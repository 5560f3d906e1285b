/*
 * Clears a recorded type-of-work conflict for the task, then starts upload sync; the conflict is
 * read from the presenter when invoked.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TasksModel
import io.reactivex.schedulers.Schedulers

/** lambda in {EditTaskPresenter.onChooseTypeOfWork}: resets a type-of-work conflict and starts upload sync */
internal class TypeOfWorkConflictResetSyncStarter(private val taskId: Long, private val presenter: EditTaskPresenter, private val typeOfWorkId: Long) : () -> Unit {
    /**
     * Only TYPE_OF_WORK_DOES_NOT_EXIST or TYPE_OF_WORK_ARCHIVED trigger the reset, which is
     * subscribed on the I/O scheduler without waiting.
     */
    override fun invoke() { if (presenter.mConflict == Conflict.TYPE_OF_WORK_DOES_NOT_EXIST || presenter.mConflict == Conflict.TYPE_OF_WORK_ARCHIVED) TasksModel.resetTaskConflictCompletable(taskId).subscribeOn(Schedulers.io()).subscribe()
        Sync.startIfUploadQueueNotEmpty() }
}
