/*
 * A Room entity holds task comments. Its creator and last editor are foreign keys to User, while
 * taskId is only indexed and has no foreign key.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.Instant

/**
 * A comment of a task. Comments waiting for upload are referenced by [TaskCommentUploadQueueItem].
 */
@Entity(
        foreignKeys = [
            ForeignKey(entity = User::class, childColumns = ["userId"], parentColumns = ["id"]),
            ForeignKey(entity = User::class, childColumns = ["updatedUserId"], parentColumns = ["id"])
        ],
        indices = [
            Index(value = ["userId"]),
            Index(value = ["updatedUserId"]),
            Index(value = ["taskId"])
        ])
/**
 * The deleted flag keeps a removed comment as a row instead of deleting it, and conflict may be
 * null.
 */
data class TaskComment(
        @PrimaryKey val id: Long, val taskId: Long, val userId: Long, val creationTimestamp: Instant, val updatedTimestamp: Instant?,
        val updatedUserId: Long?, val text: String, val oldId: Long? = null,
        val conflict: Conflict?, val deleted: Boolean = false
) {
    companion object {
        /**
         * Negative ids mark local-only comments, the same rule Task.isLocalOnly uses: -3 gives
         * true, and 0 gives false.
         */
        fun isLocalOnly(id: Long) = id < 0
    }
}
