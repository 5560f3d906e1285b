package com.obtavio.actitime.entities.tuples

import android.arch.persistence.room.ColumnInfo
import com.obtavio.actitime.entities.IdEntity

/**
 * A project representation for Projects list.
 */
data class ProjectListItem(
  @ColumnInfo(name = "id")
  override val id: Long,
  @ColumnInfo(name = "name")
  val name: String,
  @ColumnInfo(name = "task_count")
  val taskCount: Int
) : IdEntity
