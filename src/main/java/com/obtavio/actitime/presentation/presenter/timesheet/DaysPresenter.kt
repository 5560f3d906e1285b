/*
 * Drives the days timesheet screen: it tracks whether a timer runs, whether today is locked and
 * today's task record total, and decides whether the start-timer button shows and is enabled. A
 * combined stream subscribed in onResume fills cached flags. Keyboard, focus and leave-panel
 * events update further flags, and isStartTimerButtonVisible reads them all. It also runs an undo
 * window for added task records and uses router result codes 5 and 6 for returns from the task
 * record and date picker screens.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import android.os.Bundle
import android.os.Handler

import com.obtavio.actitime.model.Locks
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.calendar.CalendarResult
import com.obtavio.actitime.presentation.presenter.calendar.ChooseDatePresenter
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.view.timesheet.DaysView
import com.arellomobile.mvp.InjectViewState

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.threeten.bp.LocalDate

import ru.terrakok.cicerone.result.ResultListener

@InjectViewState
class DaysPresenter(
  selectedDate: LocalDate = LocalDate.now()
) : GeneralSettingsPresenter<DaysView>() {

  /**
   * Milliseconds before the undo panel appears, passed to Handler.postDelayed.
   */
  private val SHOW_UNDO_DELAY = 300L

  /**
   * Written to the bundle under DATE_KEY and restored from it in onActivityCreated.
   */
  var date: LocalDate = today()

  /**
   * Set together by onPrevTaskRecordsAdded and cleared together after a successful undo deletion;
   * undo runs only while both are non-null.
   */
  var undoTaskIds: List<Long>? = null
  var undoDate: LocalDate? = null
  var undoTimerDisposable: Disposable? = null

  /**
   * Null until the combined stream first emits; because the visibility check compares with false,
   * a null flag keeps the button hidden.
   */
  private var isTimerStarted: Boolean? = null
  private var isTodayLocked: Boolean? = null
  private var isAnyTimeFieldFocused = false
  private var isLeaveTypePanelOpened = false
  private var daysDataDisposable: Disposable? = null
  /**
   * Date the view reports as current; passed to the date picker as its starting date.
   */
  private var mCurrentDate = selectedDate

  private val DATE_KEY = "DATE_KEY"

  init {
    // Code 6 matches the code given to ChooseDatePresenter.Configurator, so the picker's result
    // arrives here; removed in onDestroy.
    Navigation.router.setResultListener(6, object : ResultListener {
      override fun onResult(data: Any?) {
        val result = data as CalendarResult

        // A result for this screen only scrolls to the date; any other screen replaces the root,
        // opened at that date.
        if (result.screen == "DAYS_FRAGMENT") {
          viewState.goToDate(result.date)
        } else {
          Navigation.router.newRootScreen(result.screen, result.date)
        }
      }
    })
  }

  override fun onResume() {
    super.onResume()

    // Resubscribing on each resume re-reads today(), so the flags follow the current day.
    recreateDaysDataDisposable()
  }

  override fun onDestroy() {
    Navigation.router.removeResultListener(6)

    daysDataDisposable?.dispose()

    super.onDestroy()
  }

  fun startTimerButtonClick() {
    // The same rule that hides the button rejects a click that arrives while it is hidden.
    if (!isStartTimerButtonVisible()) {
      return
    }

    // One-shot listener: it jumps to the returned date, then removes itself.
    Navigation.router.setResultListener(5, object : ResultListener {
      override fun onResult(data: Any?) {
        viewState.goToDate(data as LocalDate)
        Navigation.router.removeResultListener(5)
      }
    })

    Navigation.router.navigateTo(
      "TASK_RECORD_ACTIVITY",
      TaskRecordPresenter.Configurator.CREATOR.startTimer(today())
    )
  }

  fun onCalendarButtonClick() {
    Navigation.router.navigateTo(
      "CHOOSE_DATE_ACTIVITY",
      ChooseDatePresenter.Configurator(mCurrentDate, 6)
    )
  }

  fun onCurrentDateChange(date: LocalDate) {
    mCurrentDate = date
  }

  fun onUndoButtonClick() {
    val localUndoDate = undoDate
    val localUndoTaskIds = undoTaskIds
    // Local copies let the null checks hold for the mutable fields.
    if (localUndoDate != null && localUndoTaskIds != null) {
      Timesheet
        .deleteTaskRecordsCompletable(localUndoDate, localUndoTaskIds)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
          onComplete = {
            undoDate = null
            undoTaskIds = null
            viewState.setUndoPanelVisibility(false)
            Sync.startIfUploadQueueNotEmpty()
          }
        )
    }
    // The auto-hide timer is cancelled even when there was nothing to undo.
    undoTimerDisposable?.dispose()
    undoTimerDisposable = null
  }

  /**
   * A second call replaces the earlier undo target and restarts the 5-second hide timer.
   */
  fun onPrevTaskRecordsAdded(date: LocalDate, taskIds: List<Long>) {
    undoDate = date
    undoTaskIds = taskIds
    // Show the undo panel after a short delay
    Handler().postDelayed({ viewState.setUndoPanelVisibility(true) }, SHOW_UNDO_DELAY)
    undoTimerDisposable?.dispose()
    undoTimerDisposable = Observable.timer(5, TimeUnit.SECONDS, Schedulers.io())
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { onUndoTimer() }
  }

  fun onKeyboardOpened(isOpened: Boolean) {
    if (!isOpened) {
      // Only closing re-evaluates; gaining focus is handled in onTimeFieldFocusChanged.
      updateStartTimerButtonVisibility(withDelay = false, animation = false)
    }
  }

  fun onChangeLeaveTypePanelVisibility(isVisible: Boolean) {
    isLeaveTypePanelOpened = isVisible

    // Before the first data arrives the button would stay hidden anyway, so no update is sent.
    if (isTimerStarted != null) {
      updateStartTimerButtonVisibility(withDelay = false, animation = false)
    }
  }

  fun onTimeFieldFocusChanged(focused: Boolean) {
    isAnyTimeFieldFocused = focused
    // Losing focus alone does not re-show the button; that waits for the keyboard to close.
    if (focused) {
      updateStartTimerButtonVisibility(withDelay = false, animation = false)
    }
  }

  private fun onUndoTimer() {
    undoTimerDisposable?.dispose()
    undoTimerDisposable = null
    viewState.setUndoPanelVisibility(false)
  }

  /**
   * Example: timer false, day unlocked, no focus, panel closed gives true; any null flag gives
   * false.
   */
  fun isStartTimerButtonVisible(): Boolean {
    return isTimerStarted == false
      && isTodayLocked == false
      && !isAnyTimeFieldFocused
      && !isLeaveTypePanelOpened
  }

  private fun updateStartTimerButtonVisibility(withDelay: Boolean, animation: Boolean) {
    viewState.setStartTimerButtonVisibility(
      isStartTimerButtonVisible(),
      withDelay,
      animation
    )
  }

  override fun onSaveInstanceState(out: Bundle?) {
    super.onSaveInstanceState(out)

    out?.putSerializable(DATE_KEY, date)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    savedInstanceState?.getSerializable(DATE_KEY)?.let {
      // The safe cast ignores a stored value of another type.
      val savedDate = it as? LocalDate
      savedDate?.let { date = it }
    }
  }

  private fun recreateDaysDataDisposable() {
    // Disposing first stops repeated resumes from stacking subscriptions.
    daysDataDisposable?.dispose()
    // Emits once all three sources have emitted, then on each change. The button is enabled only
    // while the total is below maximumMinutesPerDay: total 480 with maximum 480 disables it, and a
    // null maximum leaves it unchanged.
    daysDataDisposable = Flowable.combineLatest(
      Timesheet.isTimerStarted().subscribeOnIO(),
      Locks.isDayLocked(today()).subscribeOnIO(),
      Timesheet.taskRecordsTotal(today()).subscribeOnIO(),
      Function3 { isTimerStarted: Boolean, isTodayLocked: Boolean, taskRecordsTotal: Int ->
        DaysData(isTodayLocked, isTimerStarted, taskRecordsTotal)
      }
    )
      .observeOnMainThread()
      .subscribe { data ->
        generalSettings.maximumMinutesPerDay?.let { maximumMinutesPerDay ->
          viewState.setStartTimerButtonEnabled(data.taskRecordsTotal < maximumMinutesPerDay)
        }

        // Null here marks the first emission.
        val wasTimerStarted = isTimerStarted
        isTimerStarted = data.isTimerStarted
        isTodayLocked = data.isTodayLocked

        // Example: the timer going from true to false on an active screen with today unlocked
        // gives withDelay true; the first emission always gives false.
        updateStartTimerButtonVisibility(
          withDelay = !data.isTimerStarted
            && isActive
            && wasTimerStarted != null
            && !data.isTodayLocked,
          animation = isActive
        )
      }
  }

  private fun today(): LocalDate = LocalDate.now()

  private data class DaysData(
    val isTodayLocked: Boolean,
    val isTimerStarted: Boolean,
    val taskRecordsTotal: Int
  )
}
