/*
 * Room access to Approval rows, where an insert replaces any row with the same key. The per-date
 * lookup is a Flowable of Optional, built by mapping each list that the protected query emits.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.Approval
import com.obtavio.actitime.entities.Optional

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

@Dao
abstract class ApprovalDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entity: Approval)

    fun getForDate(date: LocalDate): Flowable<Optional<Approval>> {
        return _getForDate(date).map { Optional(it) }
    }

    /**
     * Returns a list, so a date with no approval gives an empty list rather than null; Room
     * re-emits whenever the Approval table changes.
     */
    @Query("select * from Approval where date = :date")
    protected abstract fun _getForDate(date: LocalDate): Flowable<List<Approval>>

}
