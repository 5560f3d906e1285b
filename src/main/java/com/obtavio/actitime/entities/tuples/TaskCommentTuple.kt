/*
 * Holds one task comment with its author's names, creation and update times, sync state and
 * optional conflict; isDeleted defaults to false when a caller omits it.
 */
package com.obtavio.actitime.entities.tuples

import com.obtavio.actitime.entities.Conflict
import org.threeten.bp.Instant

data class TaskCommentTuple(
    val id: Long,
    val creationTimestamp: Instant,
    val updatedTimestamp: Instant?,
    val text: String,
    val authorId: Long,
    val authorFirstName: String,
    val authorLastName: String,
    val conflict: Conflict?,
    val isSyncing: Boolean,
    val oldId: Long?,
    val isDeleted: Boolean = false
)
