/*
 * Holds a login response in which resultCode and userId are required, and every other field is
 * null when the JSON omits it or sends null.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

@JsonClass(generateAdapter = true)
data class LoginResult(
	val resultCode: String,
	val userId: Long,
    val serverUUID: String?,
    val availableServices: List<String>?,
    val trialExpirationDate: LocalDate?,
    val activeLicenseHash: String?,
    val canManageLicenses: Boolean?,
    val productIntegrated: Boolean?,
    val userNameInfo: UserNameInfo?,
    val serverInfo: ServerInfo?
)
