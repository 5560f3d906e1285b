/*
 * Room table of overtime minutes, one row per date; conflict stays null unless a value is given.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

@Entity
data class OvertimeRecord(
    @PrimaryKey
    val date: LocalDate,
    val minutes: Int,
    val conflict: Conflict? = null
)
