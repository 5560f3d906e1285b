/*
 * A user identified by id, with first and last name.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserBean(
    val id: Long,
    val firstName: String,
    val lastName: String
)
