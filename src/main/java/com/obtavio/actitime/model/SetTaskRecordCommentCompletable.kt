/*
 * Rx Action that, when run, sets the comment of the task record keyed by a date and task id via
 * Timesheet.
 */
package com.obtavio.actitime.model

import io.reactivex.functions.Action
import org.threeten.bp.LocalDate

internal class SetTaskRecordCommentCompletable(
        private val date: LocalDate,
        private val taskId: Long,
        private val comment: String
) : Action {
    /**
     * The comment is passed on unchanged to Timesheet.setTaskRecordComment.
     */
    override fun run() {
        Timesheet.setTaskRecordComment(date, taskId, comment)
    }
}
