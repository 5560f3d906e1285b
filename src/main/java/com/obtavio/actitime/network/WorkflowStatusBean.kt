/*
 * Workflow status record; having no nullable or defaulted fields, all five are required.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WorkflowStatusBean(
        val id: Long,
        val name: String,
        val colorId: Int,
        val completed: Boolean,
        val position: Int
)
