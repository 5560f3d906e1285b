/*
 * Holds one Long value for each Type, since the enum is the primary key.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class Revision(
        @PrimaryKey
        val type: Type,
        val value: Long) {

    /**
     * Each constant can have at most one row, so a second insert for it conflicts.
     */
    enum class Type {
        GENERAL_SETTINGS, USER_INFO, ASSIGNMENTS,
        CUSTOMERS, PROJECTS, TYPES_OF_WORK, TASKS, TASK_RECORDS,
        LEAVE_TYPES, LEAVE_RECORDS, INVERTED_DAYS, APPROVES, LOCKS,
        OVERTIME, WORKFLOW_STATUSES, TASK_COMMENTS
    }
}
