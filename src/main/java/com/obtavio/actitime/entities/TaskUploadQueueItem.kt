package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

@Entity(
    foreignKeys = [
        ForeignKey(
            entity = Task::class,
            parentColumns = ["id"],
            childColumns = ["taskId"],
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["taskId"])]
)
data class TaskUploadQueueItem(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val taskId: Long,
    val taskChangeType: TaskChangeType
) {
    /**
     * Leaves id 0 so Room generates one on insert.
     */
    @Ignore
    constructor(taskId: Long, taskChangeType: TaskChangeType) : this(0, taskId, taskChangeType)
}
