/*
 * Maps an optional task record to true only when it is present and matches both the stored date
 * and task. An empty optional gives false before the !! is reached.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TaskRecord
import io.reactivex.functions.Function
import org.threeten.bp.LocalDate

private class IsTaskRecordStartedFunction(private val date: LocalDate, private val taskId: Long) : Function<Optional<TaskRecord>, Boolean> {
	override fun apply(it: Optional<TaskRecord>) = it.value?.date == date && it.value!!.taskId == taskId
}
