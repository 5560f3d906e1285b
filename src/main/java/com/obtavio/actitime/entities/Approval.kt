/*
 * Room entity holding one approval status per calendar date; the date is the primary key, so each
 * date has a single row.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

@Entity
data class Approval(
        @PrimaryKey
        val date: LocalDate,
        val approvalStatus: Status
) {
    enum class Status {
        NOT_READY, READY_FOR_APPROVAL, APPROVED, REJECTED
    }
}
