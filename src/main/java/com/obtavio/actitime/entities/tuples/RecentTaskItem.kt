/*
 * Holds one Room query row for a recent task, with each property read from the result column its
 * ColumnInfo annotation names.
 */
package com.obtavio.actitime.entities.tuples

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Embedded
import com.obtavio.actitime.entities.IdEntity

/**
 * The embedded tuple's columns must be selected in the same query row, and the id override
 * satisfies IdEntity.
 */
data class RecentTaskItem(
        @ColumnInfo(name = "id") override val id: Long,
        @ColumnInfo(name = "name") val name: String,
        @ColumnInfo(name = "project_name") val projectName: String,
        @ColumnInfo(name = "customer_name") val customerName: String,
        @ColumnInfo(name = "is_syncing") val isSyncing: Boolean,
        @ColumnInfo(name = "has_conflict") val hasConflict: Boolean,
        @ColumnInfo(name = "already_exists") val alreadyExists: Boolean,
        @Embedded val workflowStatusIconTuple: WorkflowStatusIconTuple,
        @ColumnInfo(name = "comments_count") val commentsCount: Int
) : IdEntity
