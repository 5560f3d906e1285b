package com.obtavio.actitime.entities.tuples

import android.arch.persistence.room.ColumnInfo

/**
 * Embedded type for selecting workflowStatusId, workflowStatusColorId, workflowStatusIsCompleted values
 */

data class WorkflowStatusIconTuple(
    @ColumnInfo(name = "workflowStatusId")
    val id: Long,

    @ColumnInfo(name = "workflowStatusColorId")
    val colorId: Int,

    @ColumnInfo(name = "workflowStatusIsCompleted")
    val isCompleted: Boolean
)
