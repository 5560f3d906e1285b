/*
 * Carries sixteen Long revision values parsed from JSON by a Moshi adapter that the annotation
 * asks for. The first eleven must be present and non-null, while the last five are nullable.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Revisions(
    val generalSettingsRevision: Long, val userInfoRevision: Long, val assignmentsRevision: Long,
    val customersRevision: Long, val projectsRevision: Long, val billingTypesRevision: Long,
    val tasksRevision: Long, val ttRecordsRevision: Long, val leaveTypesRevision: Long,
    val leaveRecordsRevision: Long, val invertedDaysRevision: Long,
    val approvesRevision: Long?, val locksRevision: Long?, val overtimeRevision: Long?,
    val workflowStatusesRevision: Long?, val taskCommentsRevision: Long?
)
