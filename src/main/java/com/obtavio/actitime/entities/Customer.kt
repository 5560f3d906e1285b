/*
 * Room entity for a customer row keyed by its id, which is also the IdEntity id; the name column
 * compares and sorts case-insensitively, and the creation time may be null.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.Instant

@Entity
data class Customer(
        @PrimaryKey
        override val id: Long,
        val status: EntityStatus,
        @ColumnInfo(collate = ColumnInfo.NOCASE)
        val name: String,
        val creationTimestamp: Instant?,
        val archived: Boolean,
        val description: String
): IdEntity
