/*
 * Room entity storing one user's permission flags, workday length, overtime mode and hire date,
 * with ProfileInfo's fields flattened into this table's columns.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

@Entity
data class UserInfo(
        val legacyWorkdayDuration: Int,
        val canAccessAllProjects: Boolean,
        val canManageCustomers: Boolean,
        val canManageProjects: Boolean,
        val canManageTasks: Boolean,
        val canSubmitTT: Boolean,
        @Embedded
        val profileInfo: ProfileInfo?,
        val overtimeStatus: OvertimeStatus,
        val enabledInAP: Boolean,
        val hireDate: LocalDate,
        val requiresTTApproval: Boolean
) {
        /**
         * Declared outside the constructor, so the data class's equals, hashCode and copy ignore
         * it; it stays 0 unless set.
         */
        @PrimaryKey
        var id: Long = 0
        enum class OvertimeStatus {
                UNSUPPORTED, DISABLED, AUTO_HIDDEN, AUTO_VISIBLE, MANUAL
        }
}
