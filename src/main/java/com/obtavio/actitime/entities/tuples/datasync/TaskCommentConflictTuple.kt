/*
 * Holds a per-task count with task, project and customer names from a Room query; Embedded fills
 * the status icon from that row.
 */
package com.obtavio.actitime.entities.tuples.datasync

import android.arch.persistence.room.Embedded
import com.obtavio.actitime.entities.tuples.WorkflowStatusIconTuple

data class TaskCommentConflictTuple(
    val taskId: Long,
    val count: Int,
    val taskName: String,
    val projectName: String,
    val customerName: String,
    @Embedded val workflowStatusIconTuple: WorkflowStatusIconTuple
)
