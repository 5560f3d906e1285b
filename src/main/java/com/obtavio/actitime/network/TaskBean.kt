/*
 * Holds one task as read from or written to JSON. id, projectId, billingTypeId, deleted and
 * unavailable are required, and every other field may be null or absent.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class TaskBean(
    val id: Long,
    val projectId: Long,
    val billingTypeId: Long,
    val name: String?,
    val creationTimestamp: Instant?,
    val deleted: Boolean,
    val unavailable: Boolean,
    val completed: Boolean?,
    val estimatedTime: Int?,
    val deadlineDate: LocalDate?,
    val description: String?,
    val workflowStatusId: Long?,
    val completionDate: LocalDate?
)
