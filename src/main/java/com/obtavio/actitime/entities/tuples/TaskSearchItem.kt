/*
 * Holds one task search result from a Room query, with sync, conflict and already-exists flags, a
 * comment count and workflow status icon columns.
 */
package com.obtavio.actitime.entities.tuples

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Embedded

/**
 * Columns here are snake_case and no field has a default, but the embedded tuple still reads its
 * camelCase workflowStatus columns from the same row.
 */
data class TaskSearchItem(

    @ColumnInfo(name = "id")
    val id: Long,

    @ColumnInfo(name = "name")
    val name: String,

    @ColumnInfo(name = "project_name")
    val projectName: String,

    @ColumnInfo(name = "customer_name")
    val customerName: String,

    @ColumnInfo(name = "is_syncing")
    val isSyncing: Boolean,

    @ColumnInfo(name = "has_conflict")
    val hasConflict: Boolean,

    @ColumnInfo(name = "already_exists")
    val alreadyExists: Boolean,

    @Embedded
    val workflowStatusIconTuple: WorkflowStatusIconTuple,

    @ColumnInfo(name = "comments_count")
    val commentsCount: Int

)
