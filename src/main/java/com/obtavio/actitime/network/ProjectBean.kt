/*
 * Holds one project record read from JSON; the ids and three flags are required, while the other
 * fields may be null.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant

@JsonClass(generateAdapter = true)
data class ProjectBean(
    val id: Long,
    val customerId: Long,
    val name: String?,
    val creationTimestamp: Instant?,
    val deleted: Boolean,
    val unavailable: Boolean,
    val archived: Boolean,
    val description: String?
)
