package com.obtavio.actitime.entities.tuples

import android.arch.persistence.room.ColumnInfo
import com.obtavio.actitime.entities.IdEntity

/**
 * A customer representation for Customers list.
 */
data class CustomerListItem(
  @ColumnInfo(name = "id")
  override val id: Long,
  @ColumnInfo(name = "name")
  val name: String,
  @ColumnInfo(name = "project_count")
  val projectCount: Int
) : IdEntity
