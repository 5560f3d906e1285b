/*
 * One task comment as read from JSON; the update timestamp and update user may be absent or null.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant

@JsonClass(generateAdapter = true)
data class TaskCommentBean(
    val id: Long,
    val taskId: Long,
    val userId: Long,
    val creationTimestamp: Instant,
    val updatedTimestamp: Instant?,
    val updatedUserId: Long?,
    val text: String,
    val deleted: Boolean
)
