package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

/**
 * Both keys must be present when read; an empty objects array is accepted.
 */
@JsonClass(generateAdapter = true)
data class WorkflowStatusesResultBean(
    /** List of workflow items */
    val objects: List<WorkflowStatusBean>,
    // Current revision of workflow
    val currentRevision: Long
)
