package com.obtavio.actitime.presentation.presenter

import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.AUTH_ACTIVITY
import com.obtavio.actitime.navigation.DAYS_FRAGMENT
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.navigation.TASKS_FRAGMENT
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TasksNavigatorPresenter
import com.obtavio.actitime.presentation.view.MainView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.threeten.bp.LocalDate

/**
 * The main screen: the drawer menu with its sync info, and the screen shown beside it. The first
 * screen is the days screen for the given date.
 */
@InjectViewState
class MainPresenter(private val date: LocalDate) : BasePresenter<MainView>() {

    private val disposables = CompositeDisposable()

    /**
     * The screen the drawer menu last opened; null until the first screen is opened.
     */
    private var currentScreenKey: String? = null
    private var isMenuOpened = false

    init {
        viewState.setSyncing(Sync.state == Sync.State.SYNCING)
        updateLastSyncInfo()

        // The last sync time and error only change when a sync finishes, so they are re-read on
        // each return to IDLE.
        Sync.stateSubject
                .observeOnMainThread()
                .subscribeBy(onNext = {
                    viewState.setSyncing(it == Sync.State.SYNCING)
                    if (it == Sync.State.IDLE) updateLastSyncInfo()
                })
                .addTo(disposables)

        // Everything waiting to be sent to the server, counted as the data sync screen counts it:
        // queued tasks and time records, time records removed with conflicts, and comment
        // conflicts and updates.
        Flowable.combineLatest(
                listOf(TasksModel.countQueuedTasks(),
                        Timesheet.countQueuedTaskRecords(),
                        Timesheet.countQueuedLeaveRecords(),
                        Timesheet.countQueuedOvertimeRecords(),
                        Timesheet.countConflictRemovedTaskRecords(),
                        Timesheet.countConflictRemovedLeaveRecords(),
                        Timesheet.countConflictRemovedOvertimeRecords(),
                        TasksModel.taskCommentConflictsCount(),
                        TasksModel.taskCommentUpdatesCount())
        ) { counts -> counts.sumOf { it as Int } }
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribeBy(onNext = { viewState.setNumberOfUnsyncedItems(it) })
                .addTo(disposables)

        GeneralSettingsModel.generalSettings
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribeBy(onNext = { viewState.updateLevels(it) })
                .addTo(disposables)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        openScreen(DAYS_FRAGMENT, date)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    fun onMenuItemClick(screenKey: String) {
        viewState.setMenuVisibility(false)
        // The screen already shown stays as it is.
        if (screenKey == currentScreenKey) return
        openScreen(screenKey,
                if (screenKey == TASKS_FRAGMENT) TasksNavigatorPresenter.Configurator(TaskSelectorConfigurator.forEditTaskAction())
                else null)
    }

    fun onMenuButtonClick() {
        viewState.setMenuVisibility(!isMenuOpened)
    }

    /**
     * The "x ago" text is refreshed whenever the drawer starts to move, so it is current when seen.
     */
    fun onDrawerStateChanged() {
        updateLastSyncInfo()
    }

    /**
     * Opening and closing by swipe are recorded too, so a reattached view gets the drawer as the
     * user left it.
     */
    fun onDrawerOpened() {
        isMenuOpened = true
        viewState.setMenuVisibility(true)
    }

    fun onDrawerClosed() {
        isMenuOpened = false
        viewState.setMenuVisibility(false)
    }

    fun onSyncButtonClick() {
        // A sync that is already running is not started again.
        if (Sync.state != Sync.State.SYNCING) {
            Sync.start()
        }
    }

    fun onLogoutClick() {
        viewState.showLogoutAlert()
    }

    /**
     * Logs out on the sync thread, so a running sync finishes first, then returns to sign-in.
     */
    fun onLogoutNowClick() {
        viewState.setMenuVisibility(false)
        viewState.setSpinnerVisible(true, null)
        AuthModel.logout()
                .subscribeOn(Sync.syncScheduler)
                .observeOnMainThread()
                .subscribeBy(onError = {
                    viewState.setSpinnerVisible(false, null)
                }, onComplete = {
                    viewState.setSpinnerVisible(false, null)
                    Navigation.router.navigateTo(AUTH_ACTIVITY)
                })
                .addTo(disposables)
    }

    /**
     * An open drawer is closed first; otherwise the shown screen gets the back press.
     */
    fun onBackPressed() {
        if (isMenuOpened) viewState.setMenuVisibility(false)
        else viewState.forwardOnBackPressedToChildFragment()
    }

    @Suppress("DEPRECATION")
    fun onChildFragmentIgnoreBackPressed() {
        Navigation.router.exit()
    }

    private fun openScreen(screenKey: String, data: Any?) {
        currentScreenKey = screenKey
        viewState.setSelectedMenuItem(screenKey)
        Navigation.router.newRootScreen(screenKey, data)
    }

    private fun updateLastSyncInfo() {
        viewState.setHaveError(Sync.lastSyncError != null)
        viewState.setLastSyncInstant(Sync.lastSyncTimestamp)
    }
}
