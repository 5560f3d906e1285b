/*
 * Room entity for a workflow status with a name, color id, completion flag, position and entity
 * status. Its companion builds the built-in Open and Completed statuses from the negative ids,
 * colors and positions in Constants, and builds a placeholder stub for any given id.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.obtavio.actitime.R
import com.obtavio.actitime.utils.StringUtils

/**
 * A workflow status.
 */
@Entity
data class WorkflowStatus(
  @PrimaryKey
  override val id: Long,
  val name: String,
  val colorId: Int,
  val isCompleted: Boolean,
  val position: Int,
  val status: EntityStatus
) : IdEntity {

  class Constants {
    companion object {
      /**
       * Default Open workflow status ID.
       */
      const val DEFAULT_OPEN_ID: Long = -1

      /**
       * Default Completed workflow status ID.
       */
      const val DEFAULT_COMPLETED_ID: Long = -2

      /**
       * Position 1 puts Open ahead of Completed at 2.
       */
      const val DEFAULT_OPEN_POSITION: Int = 1

      const val DEFAULT_COMPLETED_POSITION: Int = 2

      /**
       * Default Open workflow status color ID.
       */
      const val DEFAULT_OPEN_COLOR_ID: Int = -1

      /**
       * Default Completed workflow status color ID.
       */
      const val DEFAULT_COMPLETED_COLOR_ID: Int = -2

      /**
       * Resolved lazily on first read; the !! throws if StringUtils returns null for this
       * resource.
       */
      val DEFAULT_OPEN_TEXT: String by lazy { StringUtils.getString(R.string.workflow_status_open)!! }

      val DEFAULT_COMPLETED_TEXT: String by lazy { StringUtils.getString(R.string.workflow_status_completed)!! }
    }
  }

  companion object {
    /**
     * Each read builds a fresh instance, but as a data class two reads still compare equal.
     */
    val defaultOpen: WorkflowStatus
      get() = WorkflowStatus(
        Constants.DEFAULT_OPEN_ID,
        Constants.DEFAULT_OPEN_TEXT,
        Constants.DEFAULT_OPEN_COLOR_ID,
        false,
        Constants.DEFAULT_OPEN_POSITION,
        EntityStatus.NORMAL
      )

    val defaultCompleted: WorkflowStatus
      get() = WorkflowStatus(
        Constants.DEFAULT_COMPLETED_ID,
        Constants.DEFAULT_COMPLETED_TEXT,
        Constants.DEFAULT_COMPLETED_COLOR_ID,
        true,
        Constants.DEFAULT_COMPLETED_POSITION,
        EntityStatus.NORMAL
      )

    fun getStub(id: Long): WorkflowStatus {
      // Int.MAX_VALUE as the position places the stub after every real status in an ascending
      // position order, and its name is a plain question mark.
      return WorkflowStatus(id, "?", 8, false, Int.MAX_VALUE, EntityStatus.UNKNOWN)
    }
  }
}
