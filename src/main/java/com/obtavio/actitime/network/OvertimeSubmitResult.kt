/*
 * Couples a LocalDate with the resultCode that the SubmitResult interface declares.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class OvertimeSubmitResult(
  val date: LocalDate,
  override val resultCode: String
) : SubmitResult
