/*
 * Room entity for a type of work, keyed by id and exposing it through IdEntity; rate may be null.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class TypeOfWork(
    @PrimaryKey
    override val id: Long,
    val status: EntityStatus,
    val name: String,
    val archived: Boolean,
    val rate: Double?,
    val position: Int,
    val isDefault: Boolean
) : IdEntity
