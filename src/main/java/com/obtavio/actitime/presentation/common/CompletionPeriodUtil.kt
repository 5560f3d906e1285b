/*
 * Computes a lower bound on task completion dates by counting back from today over the chosen
 * period, or returns a fixed far-future date when completed tasks are not wanted.
 */
package com.obtavio.actitime.presentation.common

import com.obtavio.actitime.entities.CompletionPeriod
import org.threeten.bp.LocalDate

object CompletionPeriodUtil {

    fun getMinCompletionDate(
        completionPeriod: CompletionPeriod,
        supportsModifyWorkflowStatus: Boolean,
        noCompletedTasksWanted: Boolean = false
    ): LocalDate {
        // Both flags must allow completed tasks to get a relative date. Example: if today is 15
        // March, ONE_MONTH gives 15 February, and any period besides the two month-based ones
        // gives two weeks back, which is 1 March.
        return if (supportsModifyWorkflowStatus && !noCompletedTasksWanted) {
            val now = LocalDate.now()
            when (completionPeriod) {
                CompletionPeriod.TWO_MONTHS -> {
                    now.minusMonths(2)
                }
                CompletionPeriod.ONE_MONTH -> {
                    now.minusMonths(1)
                }
                else -> {
                    now.minusWeeks(2)
                }
            }
        } else {
            //all tasks with workflow status completed are ought to be excluded
            LocalDate.of(9999, 12, 31)
        }
    }

}
