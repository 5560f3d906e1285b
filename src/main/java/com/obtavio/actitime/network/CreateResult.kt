/*
 * Record pairing an old id with a new id and a result code, mapped to JSON by Moshi.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateResult(
    val oldId: Long,
    val newId: Long,
    val resultCode: String
)
