/*
 * Converts a present task record's seconds to whole minutes, truncating, so 150 seconds give 2; an
 * empty Optional throws.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TaskRecord

import io.reactivex.functions.Function

object TaskRecordMinutesFunction : Function<Optional<TaskRecord>, Int> {
    override fun apply(it: Optional<TaskRecord>) =
        (it.value!!.seconds / 60).toInt()
}
