/*
 * Defines the Room table of projects, where each row may point to a Customer row through
 * customerId.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.Instant

/**
 * The foreign key rejects a non-null customerId with no matching Customer id, while a null
 * customerId is allowed; the index speeds lookups of projects by customer.
 */
@Entity(
        indices = [Index("customerId")],
        foreignKeys = [ForeignKey(
                entity = Customer::class,
                parentColumns = arrayOf("id"),
                childColumns = arrayOf("customerId"))]
)
/**
 * Because name uses NOCASE collation, SQL comparisons and ordering by name ignore ASCII letter
 * case.
 */
data class Project(
        @PrimaryKey
        override val id: Long,
        val status: EntityStatus,
        val customerId: Long?,
        @ColumnInfo(collate = ColumnInfo.NOCASE)
        val name: String,
        val creationTimestamp: Instant?,
        val archived: Boolean,
        val description: String
) : IdEntity
