/*
 * Describes a billing type: identity, optional name and rate, flags, ordering position and default
 * marker.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BillingTypeBean(
    val id: Long,
    val name: String?,
    val deleted: Boolean,
    val archived: Boolean,
    val rate: Double?,
    val position: Int,
    val default: Boolean
)
