/*
 * Drives the bottom timer panel by subscribing in init to Timesheet streams for the timer's
 * running flag, the started leave record, the started task record paired with general settings,
 * and auto-stop events, and pushing each result to the view on the main thread. A local second
 * counter follows a tick stream while the timer runs and the screen is active, and it refreshes
 * the stored timer every sixtieth second. onResume and onPause flip mIsActive, which gates both
 * ticking and the panel's visibility flags. Start and stop clicks act only after the view has
 * reported the panel visible, and onDestroy disposes every subscription.
 */
package com.obtavio.actitime.presentation.presenter.timer

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.tuples.StartedLeaveRecord
import com.obtavio.actitime.entities.tuples.StartedTaskRecord
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TickModel
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.view.timer.BottomTimerPanelView
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

@InjectViewState
class BottomTimerPanelPresenter : MvpPresenter<BottomTimerPanelView>() {

    /**
     * These four subscriptions are assigned once in init and disposed only in onDestroy.
     */
    private val mTimerStartedDisposable: Disposable
    private val mStartedLeaveRecordDisposable: Disposable
    private val mStartedTaskRecordDisposable: Disposable
    private val mAutoStoppedDisposable: Disposable
    private var mTickDisposable: Disposable? = null
    /**
     * The leave branch and the task branch share this field, so whichever record arrives last
     * replaces the other's existence check.
     */
    var mIsRecordExistsDisposable: Disposable? = null

    /**
     * Seeded from the latest started record's seconds, then incremented on each true tick.
     */
    var mSeconds: Long = 0

    private var mIsTimerStarted = false
    private var mIsActive = false
    private var mIsTimerPanelVisible = false

    init {
        mTimerStartedDisposable = Timesheet.isTimerStarted()
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe { started ->
                    viewState.setTimerPanelVisibility(started, !started && mIsActive, mIsActive)
                    viewState.setTimerStarted(started)

                    // onResume and the click handlers read this flag, so it must be updated on
                    // every emission.
                    mIsTimerStarted = started
                    // Ticking needs both a running timer and an active screen. Otherwise the tick
                    // is disposed and the colon is forced visible, so a stop that lands on a
                    // hidden-colon tick does not freeze it hidden.
                    if (started && mIsActive) {
                        subscribeToTick()
                    } else {
                        mTickDisposable?.dispose()
                        viewState.setTimeColonVisibility(true)
                    }
                    if (!started) {
                        // A sync is requested only when the timer stops.
                        Sync.startIfUploadQueueNotEmpty()
                    }
                }

        mStartedLeaveRecordDisposable = Timesheet.startedLeaveRecord()
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe { r ->
                    if (r.value != null) {
                        // The earlier check is disposed first, so only the newest record's
                        // existence result can hide the panel.
                        mIsRecordExistsDisposable?.dispose()
                        // Hide the panel when the started record no longer exists
                        mIsRecordExistsDisposable = Timesheet.isLeaveRecordExists(r.value!!.date)
                                .subscribeOnIO()
                                .observeOnMainThread()
                                .subscribe { recordExists ->
                                    if (!recordExists) {
                                        viewState.setTimerPanelVisibility(false, false, true)
                                    }
                                }
                        // Ticking resumes counting from the record's stored seconds instead of
                        // from zero.
                        mSeconds = r.value!!.seconds
                    }
                    // This runs even when the value is null, so the view receives the cleared
                    // state.
                    viewState.setLeaveRecord(r.value)
                }
        // combineLatest waits until both streams have emitted once, then re-pairs the latest
        // record with the latest settings whenever either stream changes.
        mStartedTaskRecordDisposable = Flowable.combineLatest(
                GeneralSettingsModel.generalSettings
                        .subscribeOnIO()
                        .observeOnMainThread(),
                Timesheet.startedTaskRecord()
                        .subscribeOnIO()
                        .observeOnMainThread(),
                BiFunction { generalSettings: GeneralSettings, startedTaskRecordOptional: Optional<StartedTaskRecord> -> Pair(startedTaskRecordOptional, generalSettings) }).subscribe { p ->
            if (p.first.value != null) {
                mIsRecordExistsDisposable?.dispose()
                // Hide the panel when the started record no longer exists
                mIsRecordExistsDisposable = Timesheet.isTaskRecordExists(p.first.value!!.date, p.first.value!!.taskId)
                        .subscribeOnIO()
                        .observeOnMainThread()
                        .subscribe { recordExists ->
                            if (!recordExists) {
                                viewState.setTimerPanelVisibility(false, false, true)
                            }
                        }
                mSeconds = p.first.value!!.seconds
            }
            viewState.setTaskRecord(p.first.value, p.second)
        }

        // Events whose autoStopped is false are dropped. The first callback deletes the
        // auto-stopped entry; the second calls showAutoStoppedAlert again with all nulls.
        mAutoStoppedDisposable = Timesheet.autoStopped()
                .filter { it.autoStopped }
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe { timer ->
                    viewState.showAutoStoppedAlert(timer.type, { Timesheet.deleteAutoStopped().subscribeOnIO().subscribe() }, { viewState.showAutoStoppedAlert(null, null, null) })
                }


        // The view starts with all three panel flags false.
        viewState.setTimerPanelVisibility(false, false, false)
    }

    fun onResume() {
        // The stored timer is refreshed on each resume, independently of the flag set below.
        Timesheet.updateTimerCompletable().subscribeOnIO().subscribe()
        mIsActive = true
        if (mIsTimerStarted) {
            subscribeToTick()
        }
    }

    fun onPause() {
        mIsActive = false
        // Panel visibility follows only the started flag, and the other two flags are cleared.
        viewState.setTimerPanelVisibility(mIsTimerStarted, false, false)
        mTickDisposable?.dispose()
    }

    override fun onDestroy() {
        mTimerStartedDisposable.dispose()
        mStartedLeaveRecordDisposable.dispose()
        mStartedTaskRecordDisposable.dispose()
        mTickDisposable?.dispose()
        mIsRecordExistsDisposable?.dispose()
        mAutoStoppedDisposable.dispose()
        super.onDestroy()
    }

    fun onStartStopTaskRecordClick(startedTaskRecord: StartedTaskRecord) {
        // Clicks are ignored until onChangeTimerPanelVisibility has reported true.
        if (!mIsTimerPanelVisible) {
            return
        }
        if (mIsTimerStarted) {
            // Whichever timer is running is stopped, without comparing it to the record passed in.
            Timesheet.stopTimerCompletable().subscribeOnIO().subscribe()
        } else {
            Timesheet.startTimerForTaskRecordCompletable(startedTaskRecord.date, startedTaskRecord.taskId).subscribeOnIO().subscribe()
        }
    }

    fun onStartStopLeaveRecordClick(startedLeaveRecord: StartedLeaveRecord) {
        if (!mIsTimerPanelVisible) {
            return
        }
        if (mIsTimerStarted) {
            Timesheet.stopTimerCompletable().subscribeOnIO().subscribe()
        } else {
            Timesheet.startTimerForLeaveRecordCompletable(startedLeaveRecord.date).subscribeOnIO().subscribe()
        }
    }

    fun onChangeTimerPanelVisibility(isVisible: Boolean) {
        mIsTimerPanelVisible = isVisible
    }

    private fun subscribeToTick() {
        // The guard keeps onResume and the started-flag subscription from stacking a second tick
        // subscription.
        if (mTickDisposable == null || mTickDisposable!!.isDisposed) {
            mTickDisposable = TickModel
                    .tickObservable
                    .observeOnMainThread()
                    .subscribe {
                        viewState.setTimeColonVisibility(it)
                        // Only true emissions count as a second; false ones just hide the colon.
                        if (it) {
                            mSeconds++
                            // Refresh the stored timer once a minute
                            if (mSeconds % 60 == 0L) {
                                Timesheet.updateTimerCompletable().subscribeOnIO().subscribe()
                            }
                        }
                    }
        }
    }

    fun onTaskRecordClick(startedTaskRecord: StartedTaskRecord) {
        // Opens the task record screen in edit mode for this record's task id and date.
        Navigation.router.navigateTo("TASK_RECORD_ACTIVITY", TaskRecordPresenter.Configurator.CREATOR.edit(startedTaskRecord.taskId, startedTaskRecord.date))
    }
}
