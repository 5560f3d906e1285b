/*
 * Holds five required server description strings; the JSON key package is stored as packageType.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServerInfo(
	@Json(name="package") val packageType: String,
	val databaseInfo: String,
	val databaseDriver: String,
	val servletContainerInfo: String,
	val servletApiVersion: String
)
