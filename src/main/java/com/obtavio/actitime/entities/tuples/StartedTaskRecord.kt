/*
 * Plain holder of a task on a date, where seconds defaults to 0, status defaults to NORMAL, and
 * undefinedNumber may be null.
 */
package com.obtavio.actitime.entities.tuples

import com.obtavio.actitime.entities.EntityStatus
import org.threeten.bp.LocalDate

data class StartedTaskRecord(
        val date: LocalDate,
        val taskId: Long,
        val seconds: Long = 0,
        val name: String,
        val status: EntityStatus = EntityStatus.NORMAL,
        val undefinedNumber: Int?
)
