/*
 * Drives the month timesheet screen by sending calendar picks back to the view or to another root
 * screen, and by keeping the start-timer button in step with the timesheet. A subscription made at
 * construction hides the button while a timer runs. Each resume rebuilds a subscription to today's
 * task-record total. The date-chooser round trip depends on result code 8 being used both when
 * opening the chooser and when registering the listener, and onDestroy removes that listener along
 * with both subscriptions.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.calendar.CalendarResult
import com.obtavio.actitime.presentation.presenter.calendar.ChooseDatePresenter
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.view.timesheet.MonthsView
import com.arellomobile.mvp.InjectViewState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.LocalDate

@InjectViewState
class MonthsPresenter(selectedDate: LocalDate = LocalDate.now()) : GeneralSettingsPresenter<MonthsView>() {
    /**
     * Set once from the clock at construction; unlike mCurrentDate, it never follows the page the
     * view shows.
     */
    val date: LocalDate = today()

    private var mCurrentDate = selectedDate
    private var taskRecordsTotalDisposable: Disposable? = null
    /**
     * Emits whether a timer is running; the button is shown only when none is.
     */
    private val timerStartedDisposable = Timesheet
            .isTimerStarted()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                viewState.setStartTimerButtonVisibility(!it)
            }

    init {
        // 8 is the result code for dates chosen from this screen
        Navigation.router.setResultListener(8, {
            val res = it as CalendarResult
            // A pick aimed at this same screen scrolls the view in place, while any other screen
            // name replaces the root with that screen at the chosen date.
            if (res.screen == "MONTHS_FRAGMENT") {
                viewState.goToDate(res.date)
            } else {
                Navigation.router.newRootScreen(res.screen, res.date)
            }
        } )
    }

    override fun onResume() {
        super.onResume()
        recreateTaskRecordsTotalDisposable()
    }

    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)
        viewState.updateYear()
    }

    fun onCalendarButtonClick() {
        Navigation.router.navigateTo("CHOOSE_DATE_ACTIVITY", ChooseDatePresenter.Configurator(mCurrentDate, 8))
    }

    fun onCurrentDateChange(date: LocalDate) {
        mCurrentDate = date
    }

    fun startTimerButtonClick() {
        Navigation.router.navigateTo("TASK_RECORD_ACTIVITY", TaskRecordPresenter.Configurator.startTimer(today()))
    }

    fun onDiagramColumnClick(date: LocalDate) {
        Navigation.router.newRootScreen("WEEKS_FRAGMENT", date)
    }

    override fun onDestroy() {
        timerStartedDisposable.dispose()
        taskRecordsTotalDisposable?.dispose()
        Navigation.router.removeResultListener(8)
        super.onDestroy()
    }

    private fun recreateTaskRecordsTotalDisposable() {
        // Disposing first keeps a single live subscription across repeated resumes, and calling
        // today() again picks up a day change since the last resume.
        taskRecordsTotalDisposable?.dispose()
        taskRecordsTotalDisposable = Timesheet
                .taskRecordsTotal(today())
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe { total ->
                    generalSettings.maximumMinutesPerDay?.let {
                        viewState.setStartTimerButtonEnabled(total < it)
                    }
                }
    }

    private fun today() = LocalDate.now()

}
