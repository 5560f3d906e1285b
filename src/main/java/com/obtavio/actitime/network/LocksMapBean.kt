/*
 * Wraps a single map from LocalDate to Boolean for Moshi JSON conversion.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class LocksMapBean(
    val map: Map<LocalDate, Boolean>
)
