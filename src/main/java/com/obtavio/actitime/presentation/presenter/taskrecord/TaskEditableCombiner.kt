/*
 * Combines the read-only flag, the optional task record and its local-creation flag into whether
 * the record can be edited; read-only always yields false.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TaskRecord

import io.reactivex.functions.Function3

internal object TaskEditableCombiner : Function3<Boolean, Optional<TaskRecord>, Boolean, Boolean> {
    // A record stays editable when it has no conflict or only one of the conflicts listed here
    override fun apply(isReadOnly: Boolean, taskRecordOptional: Optional<TaskRecord>, isCreatedLocally: Boolean): Boolean {
        // ACCESS_DENIED counts only for locally created records. An empty Optional gives a null
        // conflict and short-circuits to true, so the later !! only runs when a record is present.
        // Example: not read-only, created remotely, ACCESS_DENIED gives false.
        return !isReadOnly && (taskRecordOptional.value?.conflict == null
                || (isCreatedLocally && taskRecordOptional.value!!.conflict == Conflict.ACCESS_DENIED)
                || taskRecordOptional.value!!.conflict == Conflict.PROJECT_ARCHIVED
                || taskRecordOptional.value!!.conflict == Conflict.TASK_COMPLETED
                || taskRecordOptional.value!!.conflict == Conflict.TASK_DOES_NOT_EXIST)
    }
}
