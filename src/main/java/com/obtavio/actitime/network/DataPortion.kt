/*
 * Generic batch of objects with a lastPortion flag and a latestRevision number.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataPortion<T>(
        val lastPortion: Boolean,
        val latestRevision: Long,
        val objects: List<T>
)
