/*
 * Reads a task record's seconds and gives 0 for an empty Optional, so unlike the minutes function
 * it does not throw here.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TaskRecord

import io.reactivex.functions.Function

object TaskRecordSecondsFunction : Function<Optional<TaskRecord>, Long> {
    override fun apply(it: Optional<TaskRecord>) =
        it.value?.seconds ?: 0L
}
