/*
 * Each row queues one TaskComment for upload by its id.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * Because of CASCADE, when a comment's id is updated, taskCommentId is rewritten to match.
 */
@Entity(foreignKeys = [
            ForeignKey(entity = TaskComment::class, childColumns = ["taskCommentId"], parentColumns = ["id"],
                       onUpdate = ForeignKey.CASCADE)
        ],
        indices = [Index(value = ["taskCommentId"])])
data class TaskCommentUploadQueueItem(
        @PrimaryKey(autoGenerate = true) val id: Long, val taskCommentId: Long) {
    /**
     * Passing 0 to the autoGenerate key lets Room assign the id on insert.
     */
    @Ignore constructor(taskCommentId: Long): this(0, taskCommentId)
}
