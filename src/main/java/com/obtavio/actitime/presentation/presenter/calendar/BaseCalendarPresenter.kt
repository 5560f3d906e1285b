/*
 * Builds a paged stream of calendar months and hands each new page list to the view state. Month
 * data from DateModel is turned into adapter entities, loaded on an IO thread starting at the
 * first of the selected or current month, and delivered on the main thread. The subscription
 * starts at construction and is disposed in onDestroy. Construction also sends the selected date
 * and rotated weekday titles.
 */
package com.obtavio.actitime.presentation.presenter.calendar

import android.arch.paging.PagedList
import android.arch.paging.RxPagedListBuilder
import com.obtavio.actitime.model.DateModel
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.view.calendar.BaseCalendarView
import com.obtavio.actitime.ui.calendar.adapter.DayCalendarAdapter
import com.obtavio.actitime.ui.calendar.item.BaseMonthItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

abstract class BaseCalendarPresenter<V : BaseCalendarView>(
    selectedDate: LocalDate?
) : GeneralSettingsPresenter<V>() {

    /**
     * Declared before mDaysDisposable so these are set when its initializer reads them; the first
     * load is 30 months.
     */
    protected val PAGE_SIZE = 10
    protected val INITIAL_LOAD_SIZE = 3 * PAGE_SIZE
    protected val PREFETCH_DISTANCE = 3

    private val mDaysDisposable = RxPagedListBuilder(DateModel.getMonthsDataSourceFactory().map {
        DayCalendarAdapter.MonthViewEntity(
            it.month,
            it.year,
            calculateMonthStartOffset(it.days.first().date),
            it.days.map { day -> BaseMonthItem.Day(day.isDayLocked, day.isDayOff) }
        )
    }, PagedList.Config.Builder()
        .setInitialLoadSizeHint(INITIAL_LOAD_SIZE)
        .setPageSize(PAGE_SIZE)
        .setPrefetchDistance(PREFETCH_DISTANCE)
        .build())
        .setInitialLoadKey((selectedDate ?: LocalDate.now()).run {
            // Key is the month's first day, e.g. 2024-05-17 becomes 2024-05-01.
            LocalDate.of(year, month, 1)
        })
        .setFetchScheduler(Schedulers.io())
        .setNotifyScheduler(AndroidSchedulers.mainThread())
        .buildObservable()
        .subscribe { viewState.setDaysCalendarPagedList(it) }

    /**
     * With weekStartDay 7 (Sunday), i = 0 gives (0 + 6) % 7 + 1 = 7, so titles run Sunday to
     * Saturday.
     */
    init {
        viewState.setSelectedDate(selectedDate)
        // Week day titles rotated so that the configured week start day comes first
        viewState.setDayOfWeekTitles((0..6).map { i -> DayOfWeek.of((i + generalSettings.weekStartDay.value - 1) % 7 + 1) })
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so no further page list is pushed to the view state.
        mDaysDisposable.dispose()
        super.onDestroy()
    }

    // Number of empty cells before the first day of the month, relative to the week start day
    private fun calculateMonthStartOffset(firstDayOfMonth: LocalDate) = (firstDayOfMonth.dayOfWeek.value - generalSettings.weekStartDay.value).run {
        // The difference ranges from -6 to 6, so the result is 0 to 6; Wednesday (3) with a Sunday
        // start (7) gives -4 + 7 = 3.
        if (this >= 0) this % 7 else this + 7
    }
}
