/*
 * Presents one timesheet week: the start and end dates come from the presenter's date and the
 * configured week start day. createDisposable merges the base class's totals, scheduled-duration,
 * user-info and conflict streams with approval-status and locked-date queries into one combined
 * value, delivered on the main thread. Approval status and locked dates are kept in fields. The
 * rest of each emission goes to the base handleFlowableResult. updateInterface adds approved and
 * rejected flags after the base refresh.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.Approval
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate
import com.obtavio.actitime.model.Approvals
import com.obtavio.actitime.model.Locks
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.view.timesheet.ManyDaysView
import com.obtavio.actitime.presentation.view.timesheet.WeekView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function8
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate

@InjectViewState
class WeekPresenter(date: LocalDate) : ManyDaysPresenter<WeekView>(date) {

    /**
     * Starts as NOT_READY, so the view gets false for both approval flags until the first emission
     * arrives.
     */
    private var approvalStatus: Approval.Status = Approval.Status.NOT_READY
    /**
     * Empty until the first combined emission; getLockedDates returns it.
     */
    private var lockedDates: List<LocalDate> = listOf()

    override fun getStartDate(generalSettings: GeneralSettings): LocalDate {
        return DateUtil.getStartWeekDate(date, generalSettings.weekStartDay)
    }

    override fun getEndDate(generalSettings: GeneralSettings): LocalDate {
        return DateUtil.getEndWeekDate(date, generalSettings.weekStartDay)
    }

    override fun createDisposable(): Disposable {
        // The approval status is requested for the presenter's single date, not for the week
        // range.
        val approvalObservable = Approvals.getApprovalStatus(date).subscribeOn(Schedulers.io())
        // Reads startDate and endDate, so they must already hold the week bounds when this runs.
        val locksObservable = Locks.getLockedDates(startDate, endDate).subscribeOn(Schedulers.io())

        // combineLatest waits until all eight sources have emitted once. After that it re-emits on
        // any source change, pairing it with the latest values of the others.
        return Flowable.combineLatest(
                workTotalsFlowable,
                leaveTotalsFlowable,
                overtimeTotalsFlowable,
                scheduledDurationsFlowable,
                userInfoFlowable,
                approvalObservable,
                locksObservable,
                conflictDatesFlowable,
                Function8<List<RecordMinutesForDate>, List<RecordMinutesForDate>, List<RecordMinutesForDate>, List<RecordMinutesForDate>, UserInfo, Approval.Status, List<LocalDate>, Set<LocalDate>, FlowableAggregatedResult> { workTotals, leaveTotals, overtimeTotals, scheduledDurations, userInfo, approvalStatus, lockedDates, conflictDates ->
                    FlowableAggregatedResult(userInfo, workTotals, leaveTotals, overtimeTotals, scheduledDurations, approvalStatus, lockedDates, conflictDates)
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // These fields are set before handleFlowableResult, so anything that call reaches
            // which reads them sees this emission's values.
            approvalStatus = it.approvalStatus
            lockedDates = it.lockedDates
            handleFlowableResult(it.userInfo, it.workTotals, it.leaveTotals, it.overtimeTotals, it.scheduledDurations, it.conflictDates)
        }
    }

    override fun updateDates() {
        val today = LocalDate.now()
        // Both bounds are inclusive. For a week from Monday the 3rd to Sunday the 9th, today being
        // the 9th gives true.
        val viewToday = today >= startDate && today <= endDate
        viewState.setDates(startDate, endDate, viewToday)
    }

    private fun updateApprovalStatus() {
        // Both the global setting and the user's requirement must be on; otherwise both flags are
        // false even when the status is APPROVED.
        val approvalsEnabled = generalSettings.ttApprovalsEnabled && userInfo.requiresTTApproval
        val isApproved = approvalsEnabled && approvalStatus == Approval.Status.APPROVED
        val isRejected = approvalsEnabled && approvalStatus == Approval.Status.REJECTED
        viewState.setApprovalStatus(isApproved, isRejected)
    }

    override fun updateInterface() {
        // The base refresh runs first, and the approval flags are applied after it.
        super.updateInterface()
        updateApprovalStatus()
    }

    override fun updateTotals(
            totalTime: Int,
            workingTime: Int,
            leaveTime: Int,
            overtime: Int?,
            autoOvertime: Int?,
            timeBalance: Int?
    ) {
        viewState.setTotals(totalTime, workingTime, leaveTime, overtime, autoOvertime, timeBalance)
    }

    override fun updateDaysData(data: List<ManyDaysView.DayData>) {
        viewState.setDaysData(data)
    }

    override fun getLockedDates() = lockedDates

    /**
     * Every day of the week counts toward statistics.
     */
    override fun isDayUsedInStatistics(date: LocalDate) = true

    /**
     * Function8 must return a single value, so this bundles one combined emission for the
     * subscriber.
     */
    private data class FlowableAggregatedResult(
            val userInfo: UserInfo,
            val workTotals: List<RecordMinutesForDate>,
            val leaveTotals: List<RecordMinutesForDate>,
            val overtimeTotals: List<RecordMinutesForDate>,
            val scheduledDurations: List<RecordMinutesForDate>,
            val approvalStatus: Approval.Status,
            val lockedDates: List<LocalDate>,
            val conflictDates: Set<LocalDate>
    )
}
