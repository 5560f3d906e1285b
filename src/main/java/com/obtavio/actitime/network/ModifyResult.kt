/*
 * Pairs a numeric id with a result code string, and both are required.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModifyResult(
    val id: Long,
    val resultCode: String
)
