/*
 * Holds a password-reset outcome read from JSON: a success flag and an integer result code.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPasswordResult(
    val success: Boolean,
    val resultCode: Int
)
