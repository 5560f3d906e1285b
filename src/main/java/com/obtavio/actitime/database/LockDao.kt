/*
 * Room data-access object for locked dates. Lock rows mark single dates, and LockTill holds the
 * date read by getLockTillDate. Range queries include both bounds, and each lookup has a one-shot
 * form and a Flowable form that emits again when the table changes.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.Lock
import com.obtavio.actitime.entities.LockTill
import com.obtavio.actitime.entities.Optional

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

private const val LOCKED_DATES_QUERY = "select date from Lock where date >= :startDate and date <= :endDate"

private const val getLockTillDateQuery = "select date from LockTill"

@Dao abstract class LockDao
{
    @Query("select date from Lock where date >= :startDate and date <= :endDate")
    abstract fun getLockedDatesFlowable(startDate: LocalDate, endDate: LocalDate): Flowable<List<LocalDate>>

    @Query("select date from Lock where date >= :startDate and date <= :endDate")
    abstract fun getLockedDates(startDate: LocalDate, endDate: LocalDate): List<LocalDate>

    // The count maps to true when any Lock row matches the date.
    @Query("select count(*) from Lock where date = :date")
    abstract fun isDateLockedFlowable(date: LocalDate): Flowable<Boolean>

    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertOrReplace(entity: Lock)

    @Query("delete from Lock where date = :date") abstract fun delete(date: LocalDate)

    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertOrReplaceLockTill(entity: LockTill)

    // The Flowable variant below shares this query but returns a list, which is empty when
    // LockTill has no row.
    @Query(getLockTillDateQuery) abstract fun getLockTillDate(): LocalDate?

    @Query(getLockTillDateQuery) protected abstract fun _getLockTillDateFlowable(): Flowable<List<LocalDate>>

    @Query("delete from LockTill") abstract fun deleteLockTill()

    // Each emitted list is wrapped in Optional, so having no LockTill row still produces an
    // emission.
    fun getLockTillDateFlowable() = _getLockTillDateFlowable().map { Optional(it) }

    @Query("select * from Lock where date = :date") abstract fun get(date: LocalDate): Lock?
}
