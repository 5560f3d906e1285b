/*
 * Room entity with TaskRecord's date-and-taskId key and columns except conflict, with no defaults;
 * unlike TaskRecord, its Task foreign key does not cascade id updates into taskId.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import org.threeten.bp.LocalDate

@Entity(
    primaryKeys = ["date", "taskId"],
    foreignKeys = [
        ForeignKey(
            entity = Task::class,
            parentColumns = ["id"],
            childColumns = ["taskId"],
            onUpdate = ForeignKey.NO_ACTION
        )
    ],
    indices = [Index(value = ["taskId"])]
)
data class TaskRecordBackup(
    val date: LocalDate,
    val taskId: Long,
    val seconds: Long,
    val comment: String
)
