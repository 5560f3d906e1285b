/*
 * Plain data holder, not itself an entity, grouping the editable task fields; all ids, the
 * estimate and the deadline may be null, and name carries Room's case-insensitive collation.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.ColumnInfo
import org.threeten.bp.LocalDate

data class EditableTaskFields(
        val projectId: Long?,
        val typeOfWorkId: Long?,
        @ColumnInfo(collate = ColumnInfo.NOCASE)
        val name: String,
        val estimatedTime: Int?,
        val deadlineDate: LocalDate?,
        val description: String,
        val workflowStatusId: Long?
)
