/*
 * Holds one row of a Room query listing time records: task id, tracked seconds, comment, sync and
 * conflict flags, task, project and customer names, timer state, and workflow status icon columns.
 */
package com.obtavio.actitime.entities.tuples

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Embedded

import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.EntityStatus

/**
 * The query must name its columns as below. The timerStarted column fills isTimerStarted, and the
 * embedded tuple reads workflowStatusId, workflowStatusColorId and workflowStatusIsCompleted from
 * the same row. Only taskId and the last three fields lack defaults.
 */
data class TaskRecordListItem(

    @ColumnInfo(name = "taskId")
    val taskId: Long,

    @ColumnInfo(name = "seconds")
    val seconds: Long = 0L,

    @ColumnInfo(name = "comment")
    val comment: String = "",

    @ColumnInfo(name = "conflict")
    val conflict: Conflict? = null,

    @ColumnInfo(name = "unsynchronized")
    val unsynchronized: Boolean = false,

    @ColumnInfo(name = "hasBackup")
    val hasBackup: Boolean = false,

    @ColumnInfo(name = "taskName")
    val taskName: String? = null,

    @ColumnInfo(name = "taskStatus")
    val taskStatus: EntityStatus = EntityStatus.NORMAL,

    @ColumnInfo(name = "projectName")
    val projectName: String? = null,

    @ColumnInfo(name = "customerName")
    val customerName: String? = null,

    @ColumnInfo(name = "timerStarted")
    val isTimerStarted: Boolean,

    @ColumnInfo(name = "undefinedNumber")
    val undefinedNumber: Int?,

    @Embedded
    val workflowStatusIconTuple: WorkflowStatusIconTuple
)
