/*
 * Room table with one row per date, where the date itself is the key.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

@Entity
class Lock(
    @PrimaryKey
    val date: LocalDate
)
