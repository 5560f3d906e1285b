/*
 * Maps a sync conflict to a string resource and its format arguments, with one method for leave
 * records and one for overtime records. Each method switches on the Conflict value and falls back
 * to the generic cannot-be-synced text for values it does not handle. Time arguments are formatted
 * with TimeUtil before they are passed along, and type names go in unchanged.
 */
package com.obtavio.actitime.presentation.common

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.Conflict

object ConflictTextGenerator {

    fun getLeaveConflictText(
        conflict: Conflict,
        leaveTypeName: String,
        scheduledTime: Int,
        hasBackup: Boolean
    ): ConflictTextData {
        return when (conflict) {
            Conflict.LEAVE_TYPE_DOES_NOT_EXIST, Conflict.LEAVE_TYPE_ARCHIVED -> {
                ConflictTextData(R.string.leave_conflict_leave_type_not_available, arrayOf(leaveTypeName))
            }
            Conflict.LEAVE_TYPE_NON_PLANNED -> {
                // The choice between the two non-planned texts depends only on hasBackup, and both
                // take the leave type name.
                if (!hasBackup) {
                    ConflictTextData(R.string.leave_conflict_non_planned_created, arrayOf(leaveTypeName))
                } else {
                    ConflictTextData(R.string.leave_conflict_non_planned, arrayOf(leaveTypeName))
                }
            }
            Conflict.LEAVE_TRACKING_TO_FUTURE_DISABLED -> {
                ConflictTextData(R.string.leave_conflict_future_tracking_disabled)
            }
            Conflict.DAY_MAXIMUM_EXCEEDED -> {
                // A scheduled time of zero selects the non-working-day text. Any other value is
                // formatted into the exceeds-workday text.
                if (scheduledTime == 0)
                    ConflictTextData(R.string.leave_conflict_nonworking_day)
                else
                    ConflictTextData(R.string.leave_time_exceeds_workday_duration, arrayOf(TimeUtil.formatTime(scheduledTime)))
            }
            else -> ConflictTextData(R.string.cannot_be_synced)
        }
    }

    fun getOvertimeConflictText(conflict: Conflict, hasRecordsWithConflicts: Boolean, totalWorkTime: Int): ConflictTextData {
        return if (conflict == Conflict.DAY_MAXIMUM_EXCEEDED) {
            // When other records also have conflicts, the total work time is left out of the
            // message.
            if (hasRecordsWithConflicts)
                ConflictTextData(R.string.overtime_exceeds_day_total_records_with_conflicts)
            else
                ConflictTextData(R.string.overtime_exceeds_day_total, arrayOf(TimeUtil.formatTime(totalWorkTime)))
        } else {
            ConflictTextData(R.string.cannot_be_synced)
        }
    }

}
