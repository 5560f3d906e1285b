/*
 * Row shape that Room fills from the id, name, project_name, customer_name and has_conflict
 * columns to describe one task.
 */
package com.obtavio.actitime.entities.tuples.datasync

import android.arch.persistence.room.ColumnInfo
import com.obtavio.actitime.entities.Task

data class TaskDataSyncItem (
    @ColumnInfo(name = "id") val id: Long
    , @ColumnInfo(name = "name") val name: String
    , @ColumnInfo(name = "project_name") val projectName: String
    , @ColumnInfo(name = "customer_name") val customerName: String
    , @ColumnInfo(name = "has_conflict") val hasConflict: Boolean
){
    /**
     * Has no backing field, so it is not a column; each read recomputes it by passing id to
     * Task.isLocalOnly.
     */
    val isTaskLocalOnly
        get() = Task.isLocalOnly(id)
}
