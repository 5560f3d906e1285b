/*
 * Couples an optional lock-till LocalDate with a required LocksMapBean for Moshi.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class LocksBean(
    val lockTillDate: LocalDate?,
    val locks: LocksMapBean
)
