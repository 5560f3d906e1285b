/*
 * Room table of overtime minutes keyed by date, matching OvertimeRecord except that it has no
 * conflict field.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

@Entity
data class OvertimeRecordBackup(
    @PrimaryKey
    val date: LocalDate,
    val minutes: Int
)
