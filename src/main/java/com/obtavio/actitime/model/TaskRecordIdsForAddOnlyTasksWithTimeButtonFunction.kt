/*
 * Streams the ids of normal, not completed task records with time for the given date, or for the
 * stored date when the optional is empty. The result passes with the stored date through
 * Timesheet.concat.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.Optional
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.threeten.bp.LocalDate

private class TaskRecordIdsForAddOnlyTasksWithTimeButtonFunction(private val date: LocalDate) : Function<Optional<LocalDate>, Flowable<List<Long>>> {
	override fun apply(it: Optional<LocalDate>): Flowable<List<Long>> =
		Timesheet.concat(Flowable.just(date), Timesheet.getTaskRecordDao().getTaskIdsOfNormalAndNotCompletedTaskRecordsWithTimeForDateFlowable(it.value ?: date))
}
