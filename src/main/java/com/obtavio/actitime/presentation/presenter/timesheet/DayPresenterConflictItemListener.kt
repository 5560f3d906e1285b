/*
 * Handles the rollback button on a whole-day conflict item by clearing the conflicts recorded for
 * the presenter's date, then starting a sync. Three completables run together through mergeArray:
 * one for the task records, one for the leave record read from the presenter's behavior subject,
 * and one for the overtime record. Each source takes only its first emission, so the work acts on
 * a single snapshot and does not react to later changes. The resulting subscription is added to
 * the presenter's composite disposable.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.view.timesheet.DayView

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction

class DayPresenterConflictItemListener(private val presenter: DayPresenter) : DayView.ConflictItemListener {
    override fun onRollbackButtonClick(viewEntity: DayView.WholeDayConflictItemViewEntity) {
        // Sync.start runs only after all three branches have completed.
        presenter.mCompositeDisposable.add(
            Completable.mergeArray(
                // rollback or fix task conflicts
                Timesheet
                    .getTaskRecords(presenter.date)
                    .firstOrError()
                    .flatMapCompletable { taskRecordListItems ->
                        Completable.merge(
                            taskRecordListItems
                                .asSequence()
                                .filter {
                                    // Only conflicted task records are handled. An empty list, or
                                    // one with no conflicts, gives Completable.merge an empty
                                    // list, which completes at once.
                                    it.conflict != null
                                }
                                .map {
                                    // An unsynchronized record is rolled back by task id.
                                    // Otherwise only its conflict is reset.
                                    if (it.unsynchronized) {
                                        Timesheet.rollbackTaskRecordCompletable(presenter.date, it.taskId).hide()
                                    } else {
                                        Timesheet.resetTaskRecordConflictCompletable(presenter.date, it.taskId)
                                    }
                                }
                                .toList()
                        )
                    }
                    .subscribeOnIO(),
                // rollback or fix leave record conflict
                presenter
                    .mLeaveRecordListItemBehaviorSubject
                    .firstOrError()
                    .flatMapCompletable {
                        // The value is null when the day has no leave record. In that case, or
                        // when the record has no conflict, the branch completes without doing
                        // anything.
                        it.value.let { leaveRecordListItem ->
                            if (leaveRecordListItem != null && leaveRecordListItem.conflict != null) {
                                if (leaveRecordListItem.unsynchronized) {
                                    Timesheet.rollbackLeaveRecordCompletable(presenter.date)
                                } else {
                                    Timesheet.resetLeaveRecordConflictCompletable(presenter.date)
                                }
                            } else Completable.complete()
                        }
                    }
                    .subscribeOnIO(),
                // rollback or fix overtime conflict
                Flowable
                    .combineLatest(
                        Timesheet.isOvertimeUnsynchronizedFlowable(presenter.date).subscribeOnIO(),
                        Timesheet.getOvertimeRecord(presenter.date).subscribeOnIO(),
                        BiFunction<Boolean, Optional<OvertimeRecord>, Pair<Boolean, OvertimeRecord?>>
                            { isOvertimeUnsynchronized, overtimeRecordOptional -> isOvertimeUnsynchronized to overtimeRecordOptional.value }
                    )
                    .firstOrError()
                    .flatMapCompletable { pair ->
                        pair.second.let { overtimeRecord ->
                            if (overtimeRecord != null && overtimeRecord.conflict != null) {
                                // The first element of the pair is the unsynchronized flag: true
                                // rolls the overtime back, false only resets its conflict.
                                // combineLatest needs both flowables to emit once before
                                // firstOrError receives a pair.
                                if (pair.first) {
                                    Timesheet.rollbackOvertimeCompletable(presenter.date)
                                } else {
                                    Timesheet.resetOvertimeConflictCompletable(presenter.date)
                                }
                            } else Completable.complete()
                        }
                    }
            )
                .subscribe(Action { Sync.start() })
        )
    }
}
