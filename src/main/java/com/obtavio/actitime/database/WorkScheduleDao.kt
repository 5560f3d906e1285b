/*
 * Room access to per-date scheduled work minutes. Single dates can be read directly or observed.
 * getFlowableForDate uses a list query wrapped in Optional, so it emits even for dates without a
 * row. Date ranges share one query for both the blocking and the Flowable form. getLatestKnownDate
 * and getEarliestKnownDate report the stored range, and clear empties it.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.WorkSchedule
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

/**
 * The alias timeInMinutes lets rows map into RecordMinutesForDate. Both bounds are inclusive: 1st
 * to 3rd returns up to three rows, one per date that has a schedule.
 */
private const val GET_FOR_DATES_QUERY = "select durationInMinutes as timeInMinutes, date from WorkSchedule where date >= :startDate and date <= :endDate order by date"

@Dao
abstract class WorkScheduleDao {

    /**
     * Null when no schedule row exists for that date.
     */
    @Query("select durationInMinutes from WorkSchedule where date = :date")
    abstract fun getForDate(date: LocalDate): Int?

    @Query("select durationInMinutes from WorkSchedule where date = :date")
    protected abstract fun _getFlowableForDate(date: LocalDate): Flowable<List<Int>>

    fun getFlowableForDate(date: LocalDate) : Flowable<Optional<Int?>> {
        return _getFlowableForDate(date).map { Optional(it) }
    }

    @Query(GET_FOR_DATES_QUERY)
    abstract fun getForDates(startDate: LocalDate, endDate: LocalDate): List<RecordMinutesForDate>

    @Query(GET_FOR_DATES_QUERY)
    abstract fun getFlowableForDates(startDate: LocalDate, endDate: LocalDate): Flowable<List<RecordMinutesForDate>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entity: WorkSchedule)

    /**
     * max and min of an empty table are NULL, so these return null.
     */
    @Query("select max(date) from WorkSchedule")
    abstract fun getLatestKnownDate(): LocalDate?

    @Query("select min(date) from WorkSchedule")
    abstract fun getEarliestKnownDate(): LocalDate?

    @Query("delete from WorkSchedule")
    abstract fun clear()
}
