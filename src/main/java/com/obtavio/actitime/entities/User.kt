/*
 * Room entity storing a user's first and last name under id.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class User(
    @PrimaryKey
    val id: Long,
    val firstName: String,
    val lastName: String
)
