/*
 * Describes the row Room fills for a task list item: each field reads the column its ColumnInfo
 * names, Embedded takes the status icon tuple's columns from the same row, and id satisfies
 * IdEntity.
 */
package com.obtavio.actitime.entities.tuples

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Embedded
import com.obtavio.actitime.entities.IdEntity

data class TaskListItem(
    @ColumnInfo(name = "id") override val id: Long,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "is_syncing") val isSyncing: Boolean,
    @ColumnInfo(name = "already_exists") val alreadyExists: Boolean,
    @ColumnInfo(name = "has_conflict") val hasConflict: Boolean,
    @Embedded val workflowStatusIconTuple: WorkflowStatusIconTuple,
    @ColumnInfo(name = "comments_count") val commentsCount: Int
) : IdEntity
