/*
 * Pairs a date and task id with the resultCode that SubmitResult requires.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class TTSubmitResult(
    val date: LocalDate,
    val taskId: Long,
    override val resultCode: String,
) : SubmitResult
