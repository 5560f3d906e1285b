/*
 * Room table of leave types, keyed by an id that the caller supplies rather than Room, and exposed
 * through IdEntity.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class LeaveType(

    @PrimaryKey
    override val id: Long,
    val status: EntityStatus,
    val name: String,
    val iconId: Int,
    val position: Int,
    val archived: Boolean,
    val planned: Boolean

) : IdEntity
