/*
 * Pairs a LocalDate with an integer time, both required in JSON.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class OvertimeRecordBean(
  val date: LocalDate,
  val time: Int
)
