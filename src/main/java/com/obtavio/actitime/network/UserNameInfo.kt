/*
 * Holds a user's four name strings, each required and non-null when decoded.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserNameInfo(
        val username: String,
        val firstName: String,
        val lastName: String,
        val middleName: String
)
