/*
 * Carries one overtime row from a Room query, with conflict and hasBackup implementing
 * TimeRecordDataSyncItem.
 */
package com.obtavio.actitime.entities.tuples.datasync

import android.arch.persistence.room.ColumnInfo
import com.obtavio.actitime.entities.Conflict
import org.threeten.bp.LocalDate

/**
 * Counts minutes rather than the seconds of leave rows, and defaults to 0.
 */
data class OvertimeRecordDataSyncItem(
    @ColumnInfo(name = "date")
    val date: LocalDate,
    @ColumnInfo(name = "minutes")
    val minutes: Long = 0,
    @ColumnInfo(name = "conflict")
    override val conflict: Conflict?,
    @ColumnInfo(name = "has_backup")
    override val hasBackup: Boolean
) : TimeRecordDataSyncItem
