/*
 * Stores a timer row for either a task or a leave, holding its date, start instant and a seconds
 * count captured when it started.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

/**
 * With onUpdate CASCADE, a change to a Task's id is copied into taskId here; no onDelete action is
 * set, and a null taskId is not checked against Task.
 */
@Entity(
        foreignKeys = [
            ForeignKey(
                    entity = Task::class,
                    parentColumns = ["id"],
                    childColumns = ["taskId"],
                    onUpdate = ForeignKey.CASCADE)],
        indices = [Index("taskId")]
)
data class RecordTimer(

        val type: Type,

        val date: LocalDate,

        val taskId: Long?,

        val startedTimestamp: Instant,

        val secondsWhenStarted: Long,

        val autoStopped: Boolean = false
) {

    enum class Type {
        TASK, LEAVE
    }

    /**
     * id is declared outside the constructor, so equals, hashCode and copy ignore it, and copy
     * yields an id of 0.
     */
    @PrimaryKey
    var id = 0L
}
