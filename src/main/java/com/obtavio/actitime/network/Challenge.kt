/*
 * Carries a challenge value and session id, plus optional version and build strings, through
 * Moshi.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Challenge(
    val challengeValue: String,
    val sessionId: String,
    val version: String?,
    val build: String?
)
