/*
 * Builds the month view of the timesheet on top of ManyDaysPresenter. createDisposable joins six
 * streams from the base class into one FlowableAggregatedResult and hands each combined value to
 * handleFlowableResult on the main thread. The overrides updateDates, updateTotals and
 * updateDaysData forward their data to MonthView. The date range is aligned to weeks using the
 * week start setting, while statistics count only days of the presenter's own month.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.view.timesheet.ManyDaysView
import com.obtavio.actitime.presentation.view.timesheet.MonthView
import com.arellomobile.mvp.InjectViewState

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function6

import org.threeten.bp.LocalDate

@InjectViewState
class MonthPresenter(date: LocalDate) : ManyDaysPresenter<MonthView>(date) {

    override fun createDisposable(): Disposable {
        // combineLatest emits only after each of the six streams has emitted at least once. After
        // that it re-emits whenever any one of them changes, always pairing the change with the
        // latest values of the others.
        return Flowable.combineLatest(
                workTotalsFlowable,
                leaveTotalsFlowable,
                overtimeTotalsFlowable,
                scheduledDurationsFlowable,
                userInfoFlowable,
                conflictDatesFlowable,
                Function6<List<RecordMinutesForDate>, List<RecordMinutesForDate>,
                        List<RecordMinutesForDate>, List<RecordMinutesForDate>,
                        UserInfo, Set<LocalDate>,
                        FlowableAggregatedResult> { workTotals, leaveTotals, overtimeTotals, scheduledDurations, userInfo, conflictDates ->
                    return@Function6 FlowableAggregatedResult(userInfo,
                            workTotals,
                            leaveTotals,
                            overtimeTotals,
                            scheduledDurations,
                            conflictDates)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    handleFlowableResult(it.userInfo,
                            it.workTotals,
                            it.leaveTotals,
                            it.overtimeTotals,
                            it.scheduledDurations,
                            it.conflictDates)
                }

    }

    /**
     * Starts from the first day of the month and lets DateUtil.getStartWeekDate align it to
     * generalSettings.weekStartDay.
     */
    override fun getStartDate(generalSettings: GeneralSettings): LocalDate {
        return DateUtil.getStartWeekDate(DateUtil.getStartDayOfMonth(date), generalSettings.weekStartDay)
    }

    /**
     * The end of the range is the last day of the month, aligned by DateUtil.getEndWeekDate with
     * the same week start day.
     */
    override fun getEndDate(generalSettings: GeneralSettings): LocalDate {
        return DateUtil.getEndWeekDate(DateUtil.getEndDayOfMonth(date), generalSettings.weekStartDay)
    }

    override fun updateDates() {
        viewState.setDate(date)
    }

    override fun updateTotals(totalTime: Int,
                              workingTime: Int,
                              leaveTime: Int,
                              overtime: Int?,
                              autoOvertime: Int?,
                              timeBalance: Int?) {
        viewState.setTotals(totalTime, workingTime, leaveTime, overtime, autoOvertime, timeBalance)
    }

    override fun updateDaysData(data: List<ManyDaysView.DayData>) {
        viewState.setDaysData(data)
    }

    /**
     * Only monthValue is compared. With a March date, a day such as 27 February in the displayed
     * range returns false and stays out of the statistics.
     */
    override fun isDayUsedInStatistics(date: LocalDate): Boolean {
        return date.monthValue == this.date.monthValue
    }

    /**
     * Carries the six latest stream values together, so the subscriber can pass them to
     * handleFlowableResult in one call.
     */
    internal data class FlowableAggregatedResult(
            val userInfo: UserInfo,
            val workTotals: List<RecordMinutesForDate>,
            val leaveTotals: List<RecordMinutesForDate>,
            val overtimeTotals: List<RecordMinutesForDate>,
            val scheduledDurations: List<RecordMinutesForDate>,
            val conflictDates: Set<LocalDate>)
}
