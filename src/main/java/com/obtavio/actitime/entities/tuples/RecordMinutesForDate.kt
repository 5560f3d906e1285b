/*
 * Pairs a date with a minute total, which Room reads from the timeInMinutes and date columns.
 */
package com.obtavio.actitime.entities.tuples

import android.arch.persistence.room.ColumnInfo
import org.threeten.bp.LocalDate

data class RecordMinutesForDate(
        @ColumnInfo(name = "timeInMinutes") val timeInMinutes: Int,
        @ColumnInfo(name = "date") val date: LocalDate
)
