/*
 * Pairs a LocalDate with a result code string, implementing SubmitResult for Moshi.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class LeaveSubmitResult(
    val date: LocalDate,
    override val resultCode: String
) : SubmitResult
