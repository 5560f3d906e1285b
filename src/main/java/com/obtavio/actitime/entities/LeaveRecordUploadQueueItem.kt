/*
 * Room table of dates queued for leave record upload, with the date indexed but not unique, so one
 * date can be queued more than once.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

@Entity(indices = [Index("date")])
data class LeaveRecordUploadQueueItem(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val date: LocalDate
) {

    /**
     * An id of 0 lets Room generate the key on insert.
     */
    @Ignore
    constructor(date: LocalDate) : this(0, date)
}
