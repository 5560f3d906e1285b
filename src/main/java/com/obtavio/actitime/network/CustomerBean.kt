/*
 * Customer record read from JSON; id and the three boolean flags are required, and the other
 * fields may be null.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant

@JsonClass(generateAdapter = true)
data class CustomerBean(
    val id: Long,
    val name: String?,
    val creationTimestamp: Instant?,
    val deleted: Boolean,
    val unavailable: Boolean,
    val archived: Boolean,
    val description: String?
)
