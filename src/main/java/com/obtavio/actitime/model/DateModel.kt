/*
 * Pages calendar months, each built from per-date workday minutes and locked dates. The factory
 * gives the paging library a DayCalendarDataSource, and each load method builds a list of month
 * dates and drops those before startBoundDate. It passes the list to loadMonths, which merges one
 * Flowable per month and delivers the first complete result once.
 */
package com.obtavio.actitime.model

import android.arch.paging.DataSource
import android.arch.paging.ItemKeyedDataSource
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import org.threeten.bp.LocalDate

object DateModel {
    data class Month(val month: org.threeten.bp.Month, val year: Int, val days: List<Day>)
    data class Day(val date: LocalDate, val isDayOff: Boolean, val isDayLocked: Boolean) {
    }

    /**
     * Earliest date paged: any month date before 1 January 1970 is left out of a load.
     */
    val startBoundDate: LocalDate = LocalDate.ofYearDay(1970, 1)

    fun getMonthsDataSourceFactory(): DataSource.Factory<LocalDate, Month>
        = object: DataSource.Factory<LocalDate, Month>() {
            override fun create(): DayCalendarDataSource = DayCalendarDataSource()
        }

    private class DayCalendarDataSource: ItemKeyedDataSource<LocalDate, Month>() {


        /**
         * The key is the first of the item's month, so loadAfter and loadBefore step whole months
         * from it.
         */
        override fun getKey(item: Month): LocalDate
                = LocalDate.of(item.year, item.month, 1)

        override fun loadInitial(params: LoadInitialParams<LocalDate>, callback: LoadInitialCallback<Month>) {
            params.requestedInitialKey?.let {startingDate ->
                val monthDates: MutableList<LocalDate> = mutableListOf()
                // Loads requestedLoadSize months forward from the initial key, starting at offset
                // 0 so the key's own month is included.
                for (i in (0 until params.requestedLoadSize)) {
                    val d = startingDate.plusMonths(i.toLong())
                    if (!d.isBefore(startBoundDate)) {
                        monthDates.add(d)
                    }
                }
                loadMonths(monthDates) {months ->
                    callback.onResult(months)
                }
            }
        }

        override fun loadAfter(params: LoadParams<LocalDate>, callback: LoadCallback<Month>) {
            val monthDates: MutableList<LocalDate> = mutableListOf()
            // Offsets start at 1 so the key's month, already loaded, is not repeated; key
            // 2020-03-01 with size 2 gives April and May.
            for (i in (1 .. params.requestedLoadSize)) {
                val d = params.key.plusMonths(i.toLong())
                if (!d.isBefore(startBoundDate)) {
                    monthDates.add(d)
                }
            }

            loadMonths(monthDates) {months ->
                callback.onResult(months)
            }
        }

        override fun loadBefore(params: LoadParams<LocalDate>, callback: LoadCallback<Month>) {
            val monthDates: MutableList<LocalDate> = mutableListOf()
            // Counts down so dates come out oldest first, in list order before the key: key
            // 2020-03-01 with size 2 gives January, then February.
            for (i in (params.requestedLoadSize downTo 1)) {
                val d = params.key.minusMonths(i.toLong())
                if (!d.isBefore(startBoundDate)) {
                    monthDates.add(d)
                }
            }

            loadMonths(monthDates) {months ->
                callback.onResult(months)
            }
        }

        private fun loadMonths(dates: List<LocalDate>,
                               onResult: (List<Month>) -> Unit) {
            // combineLatest over no sources completes without emitting, so firstOrError would
            // fail; an empty list is answered directly instead.
            if (dates.isEmpty()) {
                onResult(emptyList())
            } else {
                // Waits until every month Flowable has emitted, then firstOrError takes that one
                // combination, so later database changes do not call the callback again.
                Flowable.combineLatest(
                        dates.map { loadMonth(it) },
                        { it.map {it as Month} })
                        .firstOrError()
                        .subscribeBy {
                            onResult(it.toList())
                        }
            }
        }

        private fun loadMonth(startDate: LocalDate): Flowable<Month> {
            // Last day of the month begun at startDate: 2020-02-01 gives 2020-02-29.
            val endDate = startDate.plusMonths(1).minusDays(1)
            return Flowable.combineLatest(
                    Schedule.getWorkdayDurationsForDates(startDate, endDate),
                    Locks.getLockedDates(startDate, endDate).map {
                        // A set makes the per-day locked lookup below constant time.
                        it.toHashSet()
                    },
                    BiFunction { recordedMinutes: List<RecordMinutesForDate>, lockedDates: HashSet<LocalDate> ->
                        Month(startDate.month,
                              startDate.year,
                              recordedMinutes.map { dateForTime ->
                                                                Day(dateForTime.date,
                                    dateForTime.timeInMinutes == 0,
                                    lockedDates.contains(dateForTime.date))
                              })
                    })
        }
    }

}
