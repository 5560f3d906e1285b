/*
 * Builds the data for a timesheet screen that covers a range of days: per-day work, leave,
 * overtime, schedule and conflict flags, plus totals for the whole range. When general settings
 * arrive, the subclass supplies the start and end dates, and the previous subscription is replaced
 * by the one that `createDisposable` returns. The flowable properties read `startDate` and
 * `endDate` at the moment they are accessed, so those dates must be set before any subscription is
 * built. Results are stored through `handleFlowableResult`, and `updateInterface` turns them into
 * view calls through `calcTotalsAndDaysData`.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate
import com.obtavio.actitime.model.Schedule
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.model.UserInfoModel
import com.obtavio.actitime.presentation.common.OvertimeUtil
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.view.common.BaseView
import com.obtavio.actitime.presentation.view.timesheet.ManyDaysView
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

abstract class ManyDaysPresenter<View : BaseView>(val date: LocalDate)
    : GeneralSettingsPresenter<View>() {

    /**
     * Both dates default to today and are replaced on every settings change; the flowable getters
     * read them each time they are accessed.
     */
    protected var startDate: LocalDate = LocalDate.now()
    protected var endDate: LocalDate = LocalDate.now()
    /**
     * Until the first result arrives, the defaults give an UNSUPPORTED overtime status and no hire
     * date, so overtime is hidden and no day is excluded by hire date.
     */
    protected var userInfo = ShortUserInfo()

    /**
     * These cached lists hold the latest emitted values, so `updateInterface` can redraw without
     * waiting for a new emission.
     */
    private var workTotals: List<RecordMinutesForDate> = emptyList()
    private var leaveTotals: List<RecordMinutesForDate> = emptyList()
    private var overtimeTotals: List<RecordMinutesForDate> = emptyList()
    private var scheduledDurations: List<RecordMinutesForDate> = emptyList()
    private var conflictDates: Set<LocalDate> = emptySet()

    /**
     * This stays null until the first settings change, and `updateDatesIfLoaded` treats a non-null
     * value as the sign that loading has started.
     */
    private var disposable: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        updateDatesIfLoaded()
    }

    fun onFragmentBecameVisible() {
        updateDatesIfLoaded()
    }

    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)
        // The dates are assigned before `recreateDisposables` because any flowable built inside
        // `createDisposable` captures the range that is current at that moment.
        startDate = getStartDate(generalSettings)
        endDate = getEndDate(generalSettings)
        recreateDisposables()
    }

    /**
     * Each access builds a new query for the current range, and its subscription work runs on the
     * IO scheduler.
     */
    protected val workTotalsFlowable: Flowable<List<RecordMinutesForDate>> get() {
        return Timesheet.getWorkingMinutesTotalsFlowableForDates(startDate, endDate)
                .subscribeOn(Schedulers.io())
    }

    protected val leaveTotalsFlowable: Flowable<List<RecordMinutesForDate>> get() {
        return Timesheet.getLeaveMinutesTotalsFlowableForDates(startDate, endDate)
                .subscribeOn(Schedulers.io())
    }

    protected val overtimeTotalsFlowable: Flowable<List<RecordMinutesForDate>> get() {
        return Timesheet.getOvertimeRecordsFlowableForDates(startDate, endDate)
                .subscribeOn(Schedulers.io())
    }

    protected val scheduledDurationsFlowable: Flowable<List<RecordMinutesForDate>> get() {
        return Schedule.getWorkdayDurationsForDates(startDate, endDate)
                .subscribeOn(Schedulers.io())
    }

    protected val userInfoFlowable: Flowable<UserInfo> get() {
        return UserInfoModel.userInfo
                .subscribeOn(Schedulers.io())
    }

    protected val conflictDatesFlowable: Flowable<Set<LocalDate>> get() {
        val conflictTaskRecordDates = Timesheet.getConflictTaskRecordDatesFlowable(startDate, endDate)
                .subscribeOn(Schedulers.io())
        val conflictLeaveRecordDates = Timesheet.getConflictLeaveRecordDatesFlowable(startDate, endDate)
                .subscribeOn(Schedulers.io())
        val conflictOvertimeRecordDates = Timesheet.getConflictOvertimeRecordDatesFlowable(startDate, endDate)
                .subscribeOn(Schedulers.io())
        // `combineLatest` emits only after all three sources have emitted at least once. The union
        // merges dates that appear in more than one source, so a date with both a task conflict
        // and a leave conflict appears once.
        return Flowable.combineLatest(conflictTaskRecordDates, conflictLeaveRecordDates,
                conflictOvertimeRecordDates,
                Function3 { taskDates: List<LocalDate>, leaveDates: List<LocalDate>, overtimeDates: List<LocalDate> ->
                    taskDates union leaveDates union overtimeDates
                })
    }

    private fun recreateDisposables() {
        // The old subscription is disposed first, so results for the previous range cannot
        // overwrite the new ones.
        disposable?.dispose()
        disposable = createDisposable()
    }

    protected abstract fun createDisposable(): Disposable

    private fun updateDatesIfLoaded() {
        // `updateDates` is skipped until settings have produced a subscription, because before
        // that the dates are still the today placeholders.
        if (disposable != null) {
            updateDates()
        }
    }

    protected fun handleFlowableResult(userInfo: UserInfo,
                                       workTotals: List<RecordMinutesForDate>,
                                       leaveTotals: List<RecordMinutesForDate>,
                                       overtimeTotals: List<RecordMinutesForDate>,
                                       scheduledDurations: List<RecordMinutesForDate>,
                                       conflictDates: Set<LocalDate>) {
        this.workTotals = workTotals
        this.leaveTotals = leaveTotals
        this.overtimeTotals = overtimeTotals
        this.scheduledDurations = scheduledDurations
        this.conflictDates = conflictDates
        // Only the overtime status, the approval flag and the hire date are kept from the full
        // user info.
        this.userInfo = ShortUserInfo(
                userInfo.overtimeStatus,
                userInfo.requiresTTApproval,
                userInfo.hireDate
        )
        updateInterface()
    }

    open fun updateInterface() {
        updateDates()
        // These snapshot the current state into locals, and the whole calculation then runs on
        // that one snapshot.
        val startDate = startDate
        val endDate = endDate
        val workTotals = workTotals
        val leaveTotals = leaveTotals
        val overtimeTotals = overtimeTotals
        val scheduledDurations = scheduledDurations
        val conflictDates = conflictDates
        val hireDate = userInfo.hireDate
        val overtimeStatus = userInfo.overtimeStatus
        val isOvertimeFeatureEnabled = generalSettings.overtimeFeatureEnabled
        val lockedDates = getLockedDates()
        val today = LocalDate.now()
        val data = calcTotalsAndDaysData(startDate, endDate, workTotals, leaveTotals,
                overtimeTotals, scheduledDurations, conflictDates, hireDate, overtimeStatus,
                isOvertimeFeatureEnabled, lockedDates, today, ::isDayUsedInStatistics)

        // The total is work plus leave. Overtime is passed as null when the status or the feature
        // flag hides it, and a time balance of exactly 0 is also passed as null.
        updateTotals(data.workTotal + data.leaveTotal, data.workTotal, data.leaveTotal,
                overtime = if (isNeedToDisplayOvertime(userInfo.overtimeStatus, generalSettings.overtimeFeatureEnabled)) data.overtime else null,
                autoOvertime = if (isNeedToDisplayAutoOvertime(data.autoOvertime, data.overtime)) data.autoOvertime else null,
                timeBalance = if (data.timeBalance != 0) data.timeBalance else null)
        updateDaysData(data.daysData)
    }

    protected open fun getLockedDates(): List<LocalDate> = emptyList()

    /**
     * This is called with (auto total, overtime total). It is true only in MANUAL mode with the
     * feature enabled when the two totals differ; for example, an auto total of 60 and an overtime
     * total of 30 shows 60 next to the overtime.
     */
    private fun isNeedToDisplayAutoOvertime(manualOvertime: Int, autoOvertime: Int) =
            userInfo.overtimeStatus == UserInfo.OvertimeStatus.MANUAL
                    && manualOvertime != autoOvertime
                    && generalSettings.overtimeFeatureEnabled

    /**
     * This is the subset of user info that the calculation needs, and its defaults are used before
     * the first emission.
     */
    protected data class ShortUserInfo(
            val overtimeStatus: UserInfo.OvertimeStatus = UserInfo.OvertimeStatus.UNSUPPORTED,
            val requiresTTApproval: Boolean = false,
            val hireDate: LocalDate? = null)

    /**
     * All minute values are summed over the days accepted by `isDayUsedInStatistics`, while
     * `daysData` holds one entry for every day in the range.
     */
    data class TotalsAndDaysData(
            val workTotal: Int,
            val leaveTotal: Int,
            val autoOvertime: Int,
            val overtime: Int,
            val timeBalance: Int,
            val daysData: List<ManyDaysView.DayData>)

    protected abstract fun getStartDate(generalSettings: GeneralSettings): LocalDate
    protected abstract fun getEndDate(generalSettings: GeneralSettings): LocalDate
    abstract fun updateDaysData(data: List<ManyDaysView.DayData>)
    abstract fun updateTotals(totalTime: Int, workingTime: Int, leaveTime: Int,
                              overtime: Int?, autoOvertime: Int?, timeBalance: Int?)
    abstract fun updateDates()
    abstract fun isDayUsedInStatistics(date: LocalDate): Boolean

    companion object {
        fun calcTotalsAndDaysData(startDate: LocalDate, endDate: LocalDate,
                                  workTotals: List<RecordMinutesForDate>, leaveTotals: List<RecordMinutesForDate>,
                                  overtimeTotals: List<RecordMinutesForDate>, scheduledDurations: List<RecordMinutesForDate>,
                                  conflictDates: Set<LocalDate>, hireDate: LocalDate?, overtimeStatus: UserInfo.OvertimeStatus,
                                  overtimeFeatureEnabled: Boolean, lockedDays: List<LocalDate>, today: LocalDate,
                                  isDayUsedInStatisticsMethod: (date: LocalDate) -> Boolean): TotalsAndDaysData {
            // These totals add every record whose date passes the filter, including several
            // records on one date and dates outside the range. Per-day values, by contrast, take
            // only the last record for each date.
            val workTotal = workTotals.filter { isDayUsedInStatisticsMethod(it.date) }.sumOf { it.timeInMinutes }
            val leaveTotal = leaveTotals.filter { isDayUsedInStatisticsMethod(it.date) }.sumOf { it.timeInMinutes }
            val daysData = mutableListOf<ManyDaysView.DayData>()
            // The loop below is inclusive at both ends, so equal dates give one day and a week
            // from Monday to Sunday gives seven. If `endDate` is before `startDate`, `daysBetween`
            // is negative and no days are produced.
            val daysBetween = ChronoUnit.DAYS.between(startDate, endDate)
            var calcTimeBalanceTotal = 0
            var calcAutoOvertimeTotal = 0
            var overtimeTotalSum = 0
            for (i in 0..daysBetween) {
                val localDate = startDate.plusDays(i)
                // For future days, the auto overtime and the time balance are forced to 0.
                val isFutureDate = localDate > today
                val workDuration = getMinutesFromList(workTotals, localDate) ?: 0
                val leaveDuration = getMinutesFromList(leaveTotals, localDate) ?: 0
                val totalDuration = workDuration + leaveDuration
                val scheduledDuration = getMinutesFromList(scheduledDurations, localDate) ?: 0
                val autoOvertimeValue = calcAutoOvertimeForDay(workDuration, leaveDuration, scheduledDuration, isFutureDate)
                // An explicit overtime record wins even when it is 0. Only a date with no overtime
                // record falls back to the auto-calculated value.
                val overtimeValue = getMinutesFromList(overtimeTotals, localDate) ?: autoOvertimeValue
                // For example, on a past date with 300 minutes of work, 120 minutes of leave and
                // 480 minutes scheduled, the balance is 300 + 120 - 480 = -60.
                val timeBalance = calcTimeBalanceForDay(totalDuration, scheduledDuration,
                        localDate, isFutureDate, hireDate)

                // Days rejected by the filter still get a `DayData` entry but add nothing to the
                // three totals.
                if (isDayUsedInStatisticsMethod(localDate)) {
                    calcAutoOvertimeTotal+= autoOvertimeValue
                    overtimeTotalSum += overtimeValue
                    calcTimeBalanceTotal += timeBalance
                }

                // The overtime shown for the day is 0 whenever overtime is hidden, but the hidden
                // value still counts toward `overtimeTotalSum`.
                daysData.add(ManyDaysView.DayData(
                        localDate,
                        workDuration,
                        leaveDuration,
                        if (isNeedToDisplayOvertime(overtimeStatus, overtimeFeatureEnabled)) overtimeValue else 0,
                        scheduledDuration,
                        localDate in conflictDates,
                        localDate in lockedDays,
                        localDate == today))
            }
            return TotalsAndDaysData(workTotal, leaveTotal,
                    calcAutoOvertimeTotal,
                    overtimeTotalSum,
                    calcTimeBalanceTotal,
                    daysData)
        }

        /**
         * Overtime is visible only for MANUAL or AUTO_VISIBLE status with the feature enabled;
         * UNSUPPORTED and any other status hide it.
         */
        private fun isNeedToDisplayOvertime(overtimeStatus: UserInfo.OvertimeStatus,
                                            isOvertimeFeatureEnabled: Boolean) =
                (overtimeStatus == UserInfo.OvertimeStatus.MANUAL
                        || overtimeStatus == UserInfo.OvertimeStatus.AUTO_VISIBLE)
                        && isOvertimeFeatureEnabled

        /**
         * On past days and on today the value comes from `OvertimeUtil`; only future days are
         * fixed at 0.
         */
        private fun calcAutoOvertimeForDay(workDuration: Int, leaveDuration: Int,
                                           scheduledDuration: Int, isFutureDate: Boolean): Int {
            return if (isFutureDate)
                0
            else OvertimeUtil.getAutoCalculatedOvertime(workDuration, leaveDuration, scheduledDuration)
        }

        // The last record for the date wins
        private fun getMinutesFromList(minutesList: List<RecordMinutesForDate>, date: LocalDate): Int? {
            // This returns null when the date has no record, so callers can choose their own
            // fallback: 0 for durations, or the auto value for overtime.
            return minutesList.lastOrNull { it.date == date }?.timeInMinutes
        }

        private fun calcTimeBalanceForDay(totalDuration: Int, scheduledDuration: Int,
                                          date: LocalDate, isFutureDate: Boolean, hireDate: LocalDate?): Int {
            return when {
                isFutureDate -> 0
                // Days before the hire date count as balanced, so schedules from before employment
                // do not produce negative balances; when there is no hire date, no day is excluded
                // this way.
                hireDate != null && date < hireDate -> 0
                else -> totalDuration - scheduledDuration
            }
        }
    }
}
