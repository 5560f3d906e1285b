/*
 * Room row holding feature switches, three singular/plural label pairs, the week start day and two
 * nullable Int limits.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.DayOfWeek

@Entity
data class GeneralSettings(
    val maximumMinutesPerDay: Int?,
    val leaveTrackingEnabled: Boolean,
    val futureWorkingTimeTrackingEnabled: Boolean,
    val firstLevelSingularForm: String,
    val firstLevelPluralForm: String,
    val secondLevelSingularForm: String,
    val secondLevelPluralForm: String,
    val thirdLevelSingularForm: String,
    val thirdLevelPluralForm: String,
    val defaultWorkdayDuration: Int?,
    val overtimeFeatureEnabled: Boolean,
    val ttApprovalsEnabled: Boolean,
    val ttLocksEnabled: Boolean,
    val weekStartDay: DayOfWeek,
    val taskWorkflowEnabled: Boolean
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; if never assigned,
     * every row takes key 0.
     */
    @PrimaryKey
    var id: Long = 0
}
