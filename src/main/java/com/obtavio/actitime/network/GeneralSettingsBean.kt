/*
 * Holds general settings that a Moshi adapter, generated from this class, decodes from JSON.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

/**
 * Nullable properties allow null or absent keys; a missing or null value for a non-null Boolean or
 * String makes parsing fail.
 */
@JsonClass(generateAdapter = true)
data class GeneralSettingsBean(
    val maximumMinutesPerDay: Int?,
    val leaveTrackingEnabled: Boolean,
    val futureWorkingTimeTrackingEnabled: Boolean,
    val firstLevelSingularForm: String,
    val firstLevelPluralForm: String,
    val secondLevelSingularForm: String,
    val secondLevelPluralForm: String,
    val thirdLevelSingularForm: String,
    val thirdLevelPluralForm: String,
    val defaultWorkdayDuration: Int?,
    val overtimeEnabled: Boolean?,
    val ttApprovalsEnabled: Boolean?,
    val ttLocksEnabled: Boolean?,
    val weekStartDay: Int?,
    val taskWorkflowEnabled: Boolean?
)
