/*
 * Plain value holding a user's login name and name parts.
 */
package com.obtavio.actitime.entities

data class UserNameInfo(
    val username: String,
    val firstName: String,
    val lastName: String,
    val middleName: String
)
