/*
 * Drives the weekly timesheet screen. It tracks which date the view shows, takes back calendar
 * picks from the date chooser, and sets the start-timer button from two Timesheet streams. The
 * timer-started subscription runs from construction until onDestroy. The daily-total subscription
 * is rebuilt on every onResume. The result listener registered in init stays until onDestroy,
 * which removes it and disposes both subscriptions before calling the base class.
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
import com.obtavio.actitime.presentation.view.timesheet.WeeksView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

// Result code shared with the date chooser screen
private const val WEEKS_REQUEST_CODE = 7

@InjectViewState
class WeeksPresenter(selectedDate: LocalDate = LocalDate.now()) : GeneralSettingsPresenter<WeeksView>() {
    /**
     * Fixed at construction, while today() reads the clock on each call, so the two differ once
     * midnight passes.
     */
    val date: LocalDate = today()

    /**
     * Kept in step by onCurrentDateChange and handed to the date chooser so it opens on the week
     * being viewed.
     */
    private var currentDate: LocalDate = selectedDate

    /**
     * Hides the start button while a timer runs: a true value sets visibility to false.
     */
    private val timerStartedDisposable = Timesheet.isTimerStarted()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { viewState.setStartTimerButtonVisibility(!it) }

    private var taskRecordsTotalDisposable: Disposable? = null

    init {
        // A pick made for this screen only scrolls the view to that date. A pick for any other
        // screen replaces the root with that screen at the chosen date.
        Navigation.router.setResultListener(WEEKS_REQUEST_CODE) { data ->
            (data as CalendarResult).let {
                if (it.screen == "WEEKS_FRAGMENT") {
                    viewState.goToDate(it.date)
                } else {
                    Navigation.router.newRootScreen(it.screen, it.date)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        recreateTaskRecordsTotalDisposable()
    }

    override fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        super.onGeneralSettingsChanged(generalSettings)

        viewState.updateMonth()
    }

    fun getWeekStartDay(): DayOfWeek = generalSettings.weekStartDay

    fun startTimerButtonClick() {
        // The new timer is always for today, not for the week the view is showing.
        Navigation.router.navigateTo("TASK_RECORD_ACTIVITY", TaskRecordPresenter.Configurator.CREATOR.startTimer(today()))
    }

    fun onCalendarButtonClick() {
        Navigation.router.navigateTo("CHOOSE_DATE_ACTIVITY", ChooseDatePresenter.Configurator(currentDate, WEEKS_REQUEST_CODE))
    }

    fun onCurrentDateChange(date: LocalDate) {
        currentDate = date
    }

    fun onDiagramColumnClick(date: LocalDate) {
        // Replaces the navigation root with the day view for the clicked column's date.
        Navigation.router.newRootScreen("DAYS_FRAGMENT", date)
    }

    override fun onDestroy() {
        Navigation.router.removeResultListener(WEEKS_REQUEST_CODE)
        timerStartedDisposable.dispose()
        taskRecordsTotalDisposable?.dispose()

        super.onDestroy()
    }

    /**
     * Disposes any earlier subscription first, so repeated onResume calls leave only one live. The
     * total is for today. The button is enabled only while the total is below
     * maximumMinutesPerDay, so with a limit of 480, a total of 470 enables it and 480 disables it.
     * When no limit is set, the button state is left unchanged.
     */
    private fun recreateTaskRecordsTotalDisposable() {
        taskRecordsTotalDisposable?.dispose()
        taskRecordsTotalDisposable = Timesheet.taskRecordsTotal(today())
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
