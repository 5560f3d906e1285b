/*
 * Drives the screen that shows the outcome of the most recent sync: its time, any error mapped to
 * text, and which recovery buttons to show. The display is refreshed when the presenter is
 * constructed, on each resume, and whenever the sync state stream reports IDLE. Button handlers
 * start a sync, check for queued local changes before a full resync, open account settings or
 * report the last error. A full resync shows a spinner and reports failures through an alert.
 */
package com.obtavio.actitime.presentation.presenter.datasync

import com.obtavio.actitime.CrashAndErrorReporter
import com.obtavio.actitime.R
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ErrorPresentation
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.view.datasync.LastSyncResultView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

@InjectViewState
class LastSyncResultPresenter: GeneralSettingsPresenter<LastSyncResultView>() {

    private val syncStateDisposable: Disposable
    private var fullResyncDisposable: Disposable? = null
    private var isAnythingQueuedDisposable: Disposable? = null

    init {
        syncStateDisposable = Sync
            .stateSubject
            .subscribeOnIO()
            .observeOnMainThread()
            .subscribeBy(
                onNext = {
                    if (it == Sync.State.IDLE) {
                        // The display is rebuilt only when a sync reaches IDLE; other states leave
                        // it unchanged.
                        updateLastSyncResult()
                    }
                }
            )

        // Fills the view once at creation, before any state change or resume arrives.
        this.updateLastSyncResult()
    }

    override fun onResume() {
        super.onResume()
        this.updateLastSyncResult()
    }

    override fun onDestroy() {
        super.onDestroy()
        fullResyncDisposable?.dispose()
        isAnythingQueuedDisposable?.dispose()
        syncStateDisposable.dispose()
    }

    fun onTryAgainButtonClick() {
        Sync.start() // NOTE: the result is handled via the stateSubject subscription in init
    }

    fun onFullResyncButtonClick() {
        // The check runs on IO. Queued timesheet or task changes lead to a confirmation alert
        // instead of an immediate resync; with nothing queued, the resync starts directly.
        isAnythingQueuedDisposable = Single
            .fromCallable {
                Timesheet.isAnythingQueued() || TasksModel.isQueued()
            }
            .subscribeOnIO()
            .observeOnMainThread()
            .subscribeBy {
                if (it) {
                    viewState.showFullResyncAlert()
                } else {
                    fullResync()
                }
            }
    }

    fun onOpenSettingsButtonClick() {
        Navigation.router.navigateTo("ACCOUNT_SETTINGS_ACTIVITY")
    }

    fun onSendErrorReportButtonClick() {
        // Does nothing when the last sync left no error.
        Sync.lastSyncError?.let {
            CrashAndErrorReporter.submitHandledException(it, "Unexpected sync error")
        }
    }

    fun onFullResyncOptionClick() {
        // Starts the resync without the queued-changes check done in onFullResyncButtonClick.
        fullResync()
    }

    private fun updateLastSyncResult() {
        val errorPresentation = Sync.lastSyncError?.let { ErrorPresentation.forException( it ) }
        // When there is no last error, every error-related argument is null and each button flag
        // falls back to false, so all four buttons are hidden.
        viewState.setLastSyncResultData(
            Sync.lastSyncTimestamp,
            errorPresentation?.titleRes,
            errorPresentation?.fullMessageRes,
            errorPresentation?.fullMessageFormatArgs,
            generalSettings
        )

        viewState.setButtonsVisibility(
            errorPresentation?.suggestTryAgain ?: false,
            errorPresentation?.suggestFullResync ?: false,
            errorPresentation?.suggestOpenSettings ?: false,
            errorPresentation?.suggestSendErrorReport ?: false
        )
    }

    private fun fullResync() {
        viewState.setSpinnerVisible(true)
        // Runs on Sync's own scheduler; on success the spinner is hidden and the display is
        // rebuilt from the new Sync state.
        fullResyncDisposable = Sync.fullResync()
            .subscribeOn(Sync.syncScheduler)
            .observeOnMainThread()
            .subscribe({
                viewState.setSpinnerVisible(false)
                updateLastSyncResult()
            }, { e ->
                if (e !is Exception) throw(e)

                // Throwables that are not Exceptions are rethrown above; every Exception hides the
                // spinner and becomes an alert.
                viewState.setSpinnerVisible(false)
                val errorPresentation = ErrorPresentation.forException(e)
                // Only errors marked for reporting get send and do-not-send buttons, with
                // submission tied to the callback; others get a plain alert. Null format arguments
                // are dropped before spreading.
                if (errorPresentation.suggestSendErrorReport) {
                    viewState.showAlert(
                        errorPresentation.alertMessageRes,
                        errorPresentation.titleRes,
                        R.string.error_report_alert_button_send,
                        R.string.error_report_alert_button_do_not_send,
                        {
                            CrashAndErrorReporter.submitHandledException(
                                e,
                                "Unexpected error on full resync"
                            )
                        },
                        formatArgs = *errorPresentation.alertMessageFormatArgs.filterNotNull().toTypedArray()
                    )
                } else {
                    viewState.showAlert(
                        errorPresentation.alertMessageRes,
                        errorPresentation.titleRes,
                        formatArgs = *errorPresentation.alertMessageFormatArgs.filterNotNull().toTypedArray()
                    )
                }
        })
    }

}
