/*
 * Room entity holding the seconds and comment logged against one task on one date; the date and
 * taskId key allows one such row per pair.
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
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["taskId"])]
)
data class TaskRecord(
    val date: LocalDate,
    val taskId: Long,
    val seconds: Long = 0,
    val comment: String = "",
    val conflict: Conflict? = null
) {
    /**
     * Counts under 60 seconds as no minutes, so 59 seconds with a whitespace-only comment yields
     * true.
     */
    fun isMinutesAndCommentEmpty(): Boolean = seconds < 60 && comment.trim() == ""
    val isTaskLocalOnly: Boolean get() = isTaskLocalOnly(taskId)

    companion object {
        fun isTaskLocalOnly(id: Long) = Task.isLocalOnly(id)
    }
}
