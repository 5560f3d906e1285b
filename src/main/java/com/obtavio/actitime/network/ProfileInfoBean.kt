/*
 * Holds a user's email, name parts and a notification flag; all five JSON properties are non-null.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileInfoBean(
  val email: String,
  val firstName: String,
  val middleInitial: String,
  val lastName: String,
  val receiveProfileChangesNotification: Boolean
)
