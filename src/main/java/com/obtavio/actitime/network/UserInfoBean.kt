/*
 * Holds a user's settings and permissions as read from JSON. Moshi builds the object from named
 * fields.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDate

/**
 * The generated adapter requires the non-null fields, while nullable ones may be absent.
 */
@JsonClass(generateAdapter = true)
data class UserInfoBean(
  val workdayDuration: Int,
  val canAccessAllProjects: Boolean,
  val canManageCustomers: Boolean,
  val canManageProjects: Boolean,
  val canManageTasks: Boolean,
  val canSubmitTT: Boolean,
  val email: String?,
  val firstName: String?,
  val middleInitial: String?,
  val lastName: String?,
  val receiveProfileChangesNotification: Boolean?,
  val overtimeLevel: Int?,
  val enabledInAP: Boolean?,
  val hireDate: LocalDate?,
  val requiresTTApproval: Boolean?
)
