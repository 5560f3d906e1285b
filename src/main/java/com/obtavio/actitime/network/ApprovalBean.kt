/*
 * Pairs a LocalDate with an integer status for Moshi JSON conversion.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class ApprovalBean(
    val date: LocalDate,
    val status: Int
)
