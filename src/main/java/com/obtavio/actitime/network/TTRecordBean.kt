/*
 * Carries one JSON-mapped record: a date, a task id, a spent count and an optional comment.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class TTRecordBean(
    val date: LocalDate,
    val taskId: Long,
    val spent: Int,
    val comment: String?,
)
