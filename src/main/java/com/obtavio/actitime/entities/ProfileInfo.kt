/*
 * Plain holder for profile fields; it has no Room annotation, so it gets no table of its own.
 */
package com.obtavio.actitime.entities

data class ProfileInfo(
    val email: String,
    val firstName: String,
    val middleInitial: String,
    val lastName: String,
    val receiveProfileChangesNotification: Boolean
)
