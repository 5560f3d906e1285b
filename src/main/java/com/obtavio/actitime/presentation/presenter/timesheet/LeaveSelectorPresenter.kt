/*
 * Presents the leave types a user can pick for one date and lets them choose one or remove the
 * existing leave record. The record for the date is held in a BehaviorSubject that feeds two
 * main-thread subscriptions. One sets up the cancel-or-remove button. The other merges the record
 * with the active leave types into view entities, marking the recorded type as active. Clicks
 * publish the choice or the removal to TimesheetRepo subjects and dismiss the view, and both
 * subscriptions are disposed in onDestroy.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveType
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.model.LeaveTypes
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnComputationThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.common.toBehaviorSubject
import com.obtavio.actitime.presentation.common.LeaveTypeUtil
import com.obtavio.actitime.presentation.view.leaveSelector.LeaveSelectorView
import com.obtavio.actitime.utils.StringUtils
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

import org.threeten.bp.LocalDate

@InjectViewState
class LeaveSelectorPresenter(private val date: LocalDate) : MvpPresenter<LeaveSelectorView>() {

    /**
     * Declared before the init block so that it is already built when init subscribes to it. The
     * subject also keeps the latest record, which onCancelOrRemoveButtonClick reads synchronously.
     */
    private val mLeaveRecordBehaviorSubject: BehaviorSubject<Optional<LeaveRecord>> =
        Timesheet.leaveRecord(date).subscribeOnIO().toBehaviorSubject()

    private val mLeaveTypesDisposable: Disposable
    private val mLeaveRecordDisposable: Disposable

    init {
        mLeaveRecordDisposable = mLeaveRecordBehaviorSubject
            .observeOnMainThread()
            .subscribe {

                // An empty Optional means no leave is recorded for the date, so the button gets no
                // icon and a Cancel label.
                if (it.value == null) {
                    viewState.configureCancelOrRemoveButton(null, StringUtils.getString(R.string.cancel))
                } else {
                    viewState.configureCancelOrRemoveButton(R.drawable.ic_delete,
                        StringUtils.getString(R.string.remove_record))
                }
            }


        // The leave type already recorded for the date is shown as active
        val flowable: Flowable<List<LeaveSelectorView.LeaveTypeViewEntity>> = Flowable.combineLatest(LeaveTypes.activeLeaveTypesFlowable.subscribeOnIO(),
            mLeaveRecordBehaviorSubject.toFlowable(BackpressureStrategy.LATEST),
            BiFunction { l: List<LeaveType>, r: Optional<LeaveRecord> ->
                l.map {
                    // When no record exists the id is compared against null, so a type is active
                    // only when its id equals the recorded leaveTypeId.
                    val isActive = it.id == r.value?.leaveTypeId
                    return@map LeaveSelectorView.LeaveTypeViewEntity(
                        it.id,
                        it.name,
                        if (isActive) LeaveTypeUtil.getLeaveTypeActiveIconById(it.iconId) else LeaveTypeUtil.getLeaveTypeIconById(
                            it.iconId
                        ),
                        isActive
                    )
                }.toList()
            })

        mLeaveTypesDisposable = flowable
            .subscribeOnComputationThread()
            .observeOnMainThread()
            .subscribe {
                viewState.setLeaveTypes(it)
            }
    }

    fun onLeaveTypeClick(leaveType: LeaveSelectorView.LeaveTypeViewEntity) {
        // The presenter's date travels with the chosen id, so the receiver knows which day the
        // leave belongs to.
        TimesheetRepo.onLeaveTypeClickSubject.onNext(TimesheetRepo.SelectedLeave(leaveType.id, date))
        viewState.dismiss()
    }

    fun onCancelOrRemoveButtonClick() {
        // The removal request is sent only while a record exists; Cancel just closes the selector.
        if (mLeaveRecordBehaviorSubject.value?.value != null) {
            TimesheetRepo.onRemoveLeaveTypeClickSubject.onNext(date)
        }
        viewState.dismiss()
    }


    /**
     * Both subscriptions are released before the base teardown, so the view receives no further
     * updates from them.
     */
    override fun onDestroy() {
        mLeaveTypesDisposable.dispose()
        mLeaveRecordDisposable.dispose()
        super.onDestroy()
    }

}
