/*
 * Drives a pop-up date chooser. On creation it builds two paged lists. One holds months, each
 * turned into a MonthViewEntity with its start-of-week offset and per-day lock and day-off flags.
 * The other holds plain year numbers. Both load on the IO scheduler and are pushed to the view
 * state on the main thread. The Configurator supplies the starting date and a result code. The
 * result code picks the first page shown and goes back with a CalendarResult when a day, week or
 * month is clicked. Every exit path first closes the top panel and hides the shadow, and navigates
 * only in the shadow callback.
 */
package com.obtavio.actitime.presentation.presenter.calendar

import android.arch.paging.DataSource
import android.arch.paging.ItemKeyedDataSource
import android.arch.paging.PagedList
import android.arch.paging.RxPagedListBuilder
import android.os.Parcel
import android.os.Parcelable

import com.obtavio.actitime.model.DateModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.view.calendar.ChooseDateView
import com.obtavio.actitime.ui.calendar.adapter.WeekCalendarAdapter
import com.obtavio.actitime.ui.calendar.item.BaseMonthItem
import com.arellomobile.mvp.InjectViewState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.LocalDate

@InjectViewState
class ChooseDatePresenter(private val mConfigurator: Configurator) : BaseCalendarPresenter<ChooseDateView>(mConfigurator.selectedDate) {
    /**
     * Launch arguments passed through a Parcel; the constructor below must read fields in exactly
     * the order writeToParcel writes them (date, then result code).
     */
    data class Configurator(
            val selectedDate: LocalDate,
            val resultCode: Int
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Configurator> = object : Parcelable.Creator<Configurator> {
                override fun createFromParcel(source: Parcel) = Configurator(source)

                override fun newArray(size: Int) = arrayOfNulls<Configurator>(size)
            }
        }

        /**
         * The cast throws if the serialized value is not a LocalDate, for example when the write
         * order has been changed.
         */
        constructor(source: Parcel) : this(source.readSerializable() as LocalDate, source.readInt())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(selectedDate)
            dest.writeInt(resultCode)
        }
    }

    /**
     * Both subscriptions are kept only so onDestroy can dispose them; otherwise the paged-list
     * observables would keep delivering to the view state.
     */
    private val mWeeksDisposable: Disposable
    private val mYearsDisposable: Disposable

    init {
        // Month pages are keyed by LocalDate; the initial key is the first day of the selected
        // month, so selecting 2021-03-17 starts loading at 2021-03-01.
        mWeeksDisposable = RxPagedListBuilder(
                DateModel.getMonthsDataSourceFactory()
                        .map { monthDate ->
                            val monthNumber = monthDate.month
                            val yearNumber = monthDate.year
                            // Assumes every month has at least one day; first() throws on an empty
                            // list.
                            val firstDayInMonth = monthDate.days.first().date
                            val offset = calculateMonthStartOffset(firstDayInMonth)
                            val days = monthDate.days
                            val monthDays = days
                                    .map { day ->
                                        BaseMonthItem.Day(day.isDayLocked, day.isDayOff)
                                    }
                            WeekCalendarAdapter.MonthViewEntity(monthNumber, yearNumber, offset, monthDays)
                        },
                PagedList.Config.Builder()
                        .setInitialLoadSizeHint(INITIAL_LOAD_SIZE)
                        .setPageSize(PAGE_SIZE)
                        .setPrefetchDistance(PREFETCH_DISTANCE)
                        .build())
                .setInitialLoadKey(LocalDate.of(mConfigurator.selectedDate.year, mConfigurator.selectedDate.month, 1))
                .setFetchScheduler(Schedulers.io())
                .setNotifyScheduler(AndroidSchedulers.mainThread())
                .buildObservable()
                .subscribe {
                    // The week start day is sent with each list so the view lays out columns in
                    // the same order used to compute each month's offset.
                    viewState.setWeeksCalendarPagedList(it, generalSettings.weekStartDay)
                }

        // Year data source in which each item is its own key, so paging moves by whole years.
        mYearsDisposable = RxPagedListBuilder(object : DataSource.Factory<Int, Int>() {
            override fun create(): DataSource<Int, Int> {
                return object : ItemKeyedDataSource<Int, Int>() {
                    override fun getKey(item: Int) = item

                    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int>) {
                        with(params.key + 1) {
                            // Loads the years after the key, clamped below at the start-bound
                            // year; with key 2020 and a requested size of 10 it yields 2021..2030.
                            val firstYearInRange = Math.max(this, DateModel.startBoundDate.year)
                            val lastYearInRange = params.key + params.requestedLoadSize
                            callback.onResult((firstYearInRange..lastYearInRange).toList())
                        }
                    }

                    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int>) {
                        // Loads the years before the key, clamped at the start-bound year; with
                        // key 2020, size 10 and start bound 2015 it yields 2015..2019. If the
                        // start bound is not below the key, the list is empty and backward paging
                        // stops.
                        with(params.key - params.requestedLoadSize) {
                            val firstYearInRange = Math.max(this, DateModel.startBoundDate.year)
                            val lastYearInRange = params.key
                            callback.onResult((firstYearInRange until lastYearInRange).toList())
                        }
                    }

                    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int>) {
                        params.requestedInitialKey?.let { firstYearInRange ->
                            with(firstYearInRange + params.requestedLoadSize) {
                                // The initial range runs from the requested year up to, but not
                                // including, the larger of requested+size and the start-bound
                                // year; with 2024 and size 30 that is 2024..2053.
                                val lastYearInRange = Math.max(this, DateModel.startBoundDate.year)
                                callback.onResult((firstYearInRange until lastYearInRange).toList())
                            }
                        }
                    }
                }
            }
        },
                PagedList.Config.Builder()
                        .setInitialLoadSizeHint(INITIAL_LOAD_SIZE)
                        .setPageSize(PAGE_SIZE)
                        .setPrefetchDistance(PREFETCH_DISTANCE)
                        .build())
                .setInitialLoadKey(mConfigurator.selectedDate.year)
                .setFetchScheduler(Schedulers.io())
                .setNotifyScheduler(AndroidSchedulers.mainThread())
                .buildObservable()
                .subscribe {
                    viewState.setMonthsCalendarPagedList(it)
                }

        // The chooser opens with the shadow shown and the top panel expanded; the exit handlers
        // below reverse both.
        viewState.setShadowVisibility(true)
        viewState.setTopPanelOpened(true)

        // Result code 8 opens page 0, 7 opens page 1, and any other code opens page 2.
        viewState.setCurrentPage(when (mConfigurator.resultCode) {
            8 -> 0
            7 -> 1
            else -> 2
        })
    }

    /**
     * Subscriptions are disposed before the base class tears down.
     */
    override fun onDestroy() {
        mWeeksDisposable.dispose()
        mYearsDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Closes the panel and leaves without sending a result.
     */
    fun onBackPressed() {
        viewState.setTopPanelOpened(false)
        // exit only after the shadow has been hidden
        viewState.setShadowVisibility(false) {
            Navigation.router.exit()
        }
    }

    fun onShadowClick() {
        onBackPressed()
    }

    /**
     * The panel is already closed at this point, so only the shadow is hidden before exiting.
     */
    fun onTopPanelHidden() {
        viewState.setShadowVisibility(false) {
            Navigation.router.exit()
        }
    }

    /**
     * Returns the date with the configured result code, tagged "DAYS_FRAGMENT" so the receiver can
     * tell which kind of selection was made.
     */
    fun onDayClick(date: LocalDate) {
        viewState.setTopPanelOpened(false)
        viewState.setShadowVisibility(false) {
            Navigation.router.exitWithResult(mConfigurator.resultCode, CalendarResult(date, "DAYS_FRAGMENT"))
        }
    }

    /**
     * Same exit sequence as onDayClick, with the tag "WEEKS_FRAGMENT".
     */
    fun onWeekClick(date: LocalDate) {
        viewState.setTopPanelOpened(false)
        viewState.setShadowVisibility(false) {
            Navigation.router.exitWithResult(mConfigurator.resultCode, CalendarResult(date, "WEEKS_FRAGMENT"))
        }
    }

    /**
     * Same exit sequence as onDayClick, with the tag "MONTHS_FRAGMENT".
     */
    fun onMonthClick(date: LocalDate) {
        viewState.setTopPanelOpened(false)
        viewState.setShadowVisibility(false) {
            Navigation.router.exitWithResult(mConfigurator.resultCode, CalendarResult(date, "MONTHS_FRAGMENT"))
        }
    }

    /**
     * Uses the device's current date in the system default zone and treats it as a day click.
     */
    fun onTodayButtonClick() {
        val selectedDate = LocalDate.now()
        onDayClick(selectedDate)
    }

    /**
     * Storing the page in the view state lets it be restored when the view reattaches.
     */
    fun onCurrentPageChanged(position: Int) {
        viewState.setCurrentPage(position)
    }

    //Possible values: 0 - 6
    private fun calculateMonthStartOffset(firstDayOfMonth: LocalDate): Int {
        // The day-of-week values run from 1 (Monday) to 7 (Sunday). If weeks start on Monday and
        // the month starts on Wednesday, the offset is 3-1=2. If weeks start on Sunday and the
        // month starts on Monday, it is 1-7=-6, and adding 7 gives 1.
        val numerator = (firstDayOfMonth.dayOfWeek.value - generalSettings.weekStartDay.value)
        return if (numerator >= 0) {
            numerator % 7
        } else {
            numerator + 7
        }
    }
}
