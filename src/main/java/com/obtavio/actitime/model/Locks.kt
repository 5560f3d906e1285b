/*
 * Works out which days are locked from two database streams: one lock-till date and a set of
 * individually locked dates. Each method combines the latest values of both streams, so a new
 * value from either one recomputes the result. A day counts as locked when it is locked on its own
 * or falls on or before the lock-till date.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Optional
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import org.threeten.bp.LocalDate

object Locks {

    fun isDayLocked(date: LocalDate): Flowable<Boolean> {
        // Emits nothing until both streams have emitted at least once.
        return Flowable.combineLatest(
            DB.instance.lockDao.getLockTillDateFlowable(),
            DB.instance.lockDao.isDateLockedFlowable(date),
            BiFunction { lockTillDate: Optional<LocalDate>, dateLocked: Boolean ->
                dateLocked || (
                        lockTillDate.value != null &&
                                date <= lockTillDate.value)
            })
    }

    fun getLockedDates(startDate: LocalDate, endDate: LocalDate):
        Flowable<List<LocalDate>> {
        return Flowable.combineLatest(
            DB.instance.lockDao.getLockTillDateFlowable(),
            DB.instance.lockDao.getLockedDatesFlowable(startDate, endDate),
            BiFunction { lockTillDate: Optional<LocalDate>, lockedDates: List<LocalDate> ->
                val result = mutableListOf<LocalDate>()
                var currentDate = startDate
                // Both bounds are inclusive, so 1 to 3 March checks three days. If startDate is
                // after endDate, the loop never runs and the list is empty.
                while(currentDate <= endDate) {
                    if (lockedDates.contains(currentDate) || (
                                lockTillDate.value != null && currentDate <= lockTillDate.value)) {
                        result.add(currentDate)
                    }
                    currentDate = currentDate.plusDays(1)
                }
                result
            })
    }
}
