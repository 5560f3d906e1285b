/*
 * Room entity giving each date, its primary key, one scheduled work duration in minutes.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

@Entity
data class WorkSchedule(
    @PrimaryKey
    val date: LocalDate,
    val durationInMinutes: Int
)
