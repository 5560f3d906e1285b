/*
 * Records whether the project with projectId is assigned, for Moshi JSON conversion.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignmentBean(
    val projectId: Long,
    val assigned: Boolean
)
