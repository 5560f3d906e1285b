/*
 * Moshi data class with a required id, flags and position; name and iconId may be null.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LeaveTypeBean(
    val id: Long,
    val name: String?,
    val deleted: Boolean,
    val archived: Boolean,
    val iconId: Int?,
    val position: Int,
    val planned: Boolean
)
