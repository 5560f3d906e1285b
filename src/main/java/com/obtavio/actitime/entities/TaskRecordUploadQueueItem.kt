package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

@Entity(
    foreignKeys = [
        ForeignKey(
            entity = Task::class,
            parentColumns = ["id"],
            childColumns = ["taskId"],
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["date", "taskId"]), Index(value = ["taskId"])]
)
data class TaskRecordUploadQueueItem(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val date: LocalDate,
    val taskId: Long
) {
    /**
     * Id 0 counts as unset under autoGenerate, so insert assigns a new id.
     */
    @Ignore
    constructor(date: LocalDate, taskId: Long) : this(0, date, taskId)
}
