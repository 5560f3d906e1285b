/*
 * Room type converters that store enums by constant name, instants as epoch milliseconds and dates
 * as ISO text. Each pair maps a value to a column type and back, and DB registers the class for
 * every entity. Only the Conflict, Instant and LocalDate pairs pass null through; the other enum
 * pairs need non-null columns.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.TypeConverter

import com.obtavio.actitime.entities.Approval
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.RecordTimer
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.entities.TaskChangeType
import com.obtavio.actitime.entities.UserInfo

import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class Converters {

    @TypeConverter
    fun fromEntityStatus(status: EntityStatus) = status.name

    /**
     * valueOf throws IllegalArgumentException when the stored name matches no constant, so
     * renaming or removing an enum constant breaks reading old rows; the same holds for every enum
     * pair below.
     */
    @TypeConverter
    fun toEntityStatus(status: String) = EntityStatus.valueOf(status)

    @TypeConverter
    fun fromConflict(conflict: Conflict?) = conflict?.name

    @TypeConverter
    fun toConflict(conflict: String?) = conflict?.let { Conflict.valueOf(it) }

    /**
     * Stored as milliseconds, so any sub-millisecond part of an Instant is dropped on save.
     */
    @TypeConverter
    fun fromInstant(instant: Instant?) = instant?.toEpochMilli()

    @TypeConverter
    fun toInstant(instant: Long?) = instant?.let { Instant.ofEpochMilli(it) }

    /**
     * The ISO yyyy-MM-dd text sorts as strings in calendar order for four-digit years, so SQL
     * equality and range tests on date columns behave as date comparisons.
     */
    @TypeConverter
    fun fromLocalDate(date: LocalDate?) = date?.format(DateTimeFormatter.ISO_LOCAL_DATE)

    @TypeConverter
    fun toLocalDate(date: String?) = date?.let { LocalDate.parse(it, DateTimeFormatter.ISO_LOCAL_DATE) }

    @TypeConverter
    fun fromRevisionType(type: Revision.Type) = type.name

    @TypeConverter
    fun toRevisionType(type: String) = Revision.Type.valueOf(type)

    @TypeConverter
    fun fromApprovalStatus(status: Approval.Status) = status.name

    @TypeConverter
    fun toApprovalStatus(status: String) = Approval.Status.valueOf(status)

    @TypeConverter
    fun fromOvertimeStatus(status: UserInfo.OvertimeStatus) = status.name

    @TypeConverter
    fun toOvertimeStatus(status: String) = UserInfo.OvertimeStatus.valueOf(status)

    @TypeConverter
    fun fromRecordTimerType(type: RecordTimer.Type) = type.name

    @TypeConverter
    fun toRecordTimerType(type: String) = RecordTimer.Type.valueOf(type)

    @TypeConverter
    fun fromDayOfWeek(dayOfWeek: DayOfWeek) = dayOfWeek.name

    @TypeConverter
    fun toDayOfWeek(dayOfWeek: String) = DayOfWeek.valueOf(dayOfWeek)

    @TypeConverter
    fun fromTaskChangeType(taskChangeType: TaskChangeType) = taskChangeType.name

    @TypeConverter
    fun toTaskChangeType(taskChangeType: String) = TaskChangeType.valueOf(taskChangeType)

}
