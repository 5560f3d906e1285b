/*
 * Row shape that Room fills with one task's recorded seconds on one date, plus its task, project
 * and customer names. It also carries conflict and backup state, exposed through
 * TimeRecordDataSyncItem.
 */
package com.obtavio.actitime.entities.tuples.datasync

import android.arch.persistence.room.ColumnInfo
import com.obtavio.actitime.entities.Conflict
import org.threeten.bp.LocalDate

/**
 * Only taskName among the names is non-null. Kotlin callers may omit seconds, which then defaults
 * to 0.
 */
data class TaskRecordDataSyncItem (
         @ColumnInfo(name = "task_id") val taskId: Long
        , @ColumnInfo(name = "date") val date: LocalDate
        , @ColumnInfo(name = "task_name") val taskName: String
        , @ColumnInfo(name = "project_name") val projectName: String?
        , @ColumnInfo(name = "customer_name") val customerName: String?
        , @ColumnInfo(name = "seconds") val seconds: Long = 0
        , @ColumnInfo(name = "conflict") override val conflict: Conflict?
        , @ColumnInfo(name = "has_backup") override val hasBackup: Boolean
        , @ColumnInfo(name = "undefinedNumber") val undefinedNumber: Int?
) : TimeRecordDataSyncItem
