/*
 * Opens the task record screen from the day view of a signed-in app. FromDayView signs in with the
 * shipped data plus one extra record yesterday on task 9. It gives subclasses helpers to find the
 * visible day page and its rows by task name, to step back one day and to wait with a report on
 * time-out. Each subclass calls signIn first, and tearDown stops the app only if one was created.
 * The three subclasses cover: a status change that must ask only for an open status, a new timer
 * the day view must follow to today, and the day totals for typed times followed by discarding on
 * back.
 */
package com.obtavio.actitime.ui.taskrecord

import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.SignedInApp.Companion.text
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.model.ModelTestSetup
import com.obtavio.actitime.model.Schedule
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.ui.Screens.button
import com.obtavio.actitime.ui.Screens.childReading
import com.obtavio.actitime.ui.Screens.dialog
import com.obtavio.actitime.ui.Screens.message
import com.obtavio.actitime.ui.statusSelector.ChooseWorkflowStatusDialog
import com.obtavio.actitime.ui.tasks.taskselector.TaskSelectorNavigatorActivity
import com.obtavio.actitime.ui.tasks.taskselector.TasksSelectorNavigatorFragment
import com.obtavio.actitime.ui.timesheet.DayFragment
import com.obtavio.actitime.ui.timesheet.DaysFragment
import android.content.DialogInterface
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate
import java.nio.file.Files

/**
 * The task record screen as the day view of a signed-in app opens it (stand-in seed plus a record
 * of yesterday on "Bug fixing", a task of an archived project). SignedInApp allows one test per
 * class, so each job below has its class.
 */
abstract class FromDayView {
    /**
     * Set by signIn. Because it is lateinit, tearDown can tell whether a test got that far.
     */
    protected lateinit var app: SignedInApp
    /**
     * Fixed when the test instance is built, so the record date in TaskRecordTotalsTest is
     * measured from it.
     */
    protected val today = LocalDate.now()

    protected fun signIn() {
        // shippedData gives the seed as JSON text. Parsing it lets one more ttRecords entry be
        // appended.
        val data = JSONObject(ModelTestSetup.shippedData())
        // Adds the record for user 1 on task 9, dated "today-1", which is the yesterday record on
        // Bug fixing.
        data.getJSONArray("ttRecords").put(JSONObject().put("userId", 1).put("date", "today-1").put("taskId", 9).put("spent", 60))
        // The named dataFile argument leaves the other SignedInApp parameters at their defaults.
        app = SignedInApp(dataFile = Files.createTempFile("standin", ".json").apply { Files.write(this, data.toString().toByteArray()) })
    }

    @After
    fun tearDown() {
        // If signIn never ran, app is uninitialised and touching it would throw. The check stops
        // that from hiding the test's own failure.
        if (::app.isInitialized) app.stop()
    }

    /**
     * The days pager is the fragment in the main activity's container. The cast fails if another
     * screen is shown there.
     */
    protected fun days() = app.main.supportFragmentManager.findFragmentById(R.id.fragment_container) as DaysFragment
    /**
     * Of the DayFragment children, the page on screen is the one with userVisibleHint set and a
     * created view. first throws if none matches.
     */
    protected fun day(): View = days().childFragmentManager.fragments.filterIsInstance<DayFragment>()
            .first { it.userVisibleHint && it.view != null }.view!!

    /**
     * Lists only the row views attached to the RecyclerView at this moment.
     */
    protected fun rows() = day().findViewById<RecyclerView>(R.id.recyclerViewRecords).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    /**
     * childReading returns the child whose given text view reads name, or null. The waits rely on
     * that null.
     */
    protected fun row(name: String) = day().findViewById<RecyclerView>(R.id.recyclerViewRecords).childReading(R.id.taskNameTextView, name)

    /**
     * Idling after every click lets the work the screen posts finish before the next check.
     */
    protected fun click(view: View) {
        view.performClick()
        app.idle()
    }

    /**
     * Pages back one day. It waits until the page reads "yesterday" and its Homepage design row is
     * bound, so callers get a filled page.
     */
    protected fun yesterday() {
        click(day().findViewById(R.id.buttonPrev))
        app.idle { day().text(R.id.textViewDate) == "yesterday" && row("Homepage design") != null }
    }

    /**
     * List contents arrive asynchronously, so the row is awaited before it is clicked.
     */
    protected fun RecyclerView.clickRow(textId: Int, title: String) {
        app.idle { childReading(textId, title) != null }
        click(childReading(textId, title)!!)
    }

    /** Waits for [done]; a time-out tells what [seen] gives then. */
    protected fun until(seen: () -> Any?, done: () -> Boolean) =
            try { app.idle(done) } catch (e: IllegalStateException) { throw AssertionError("timed out; saw ${seen()}") }

    /**
     * Reads the task's stored workflow status id off the main thread. !! fails the test if the
     * task is missing.
     */
    protected fun taskStatus(id: Long) = app.offMain { DB.instance.taskDao.getById(id)!!.editableFields.workflowStatusId }
}

/** Its workflow status row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class TaskRecordFromDayTest : FromDayView() {
    @Test
    fun statusChangeAsksBeforeReopeningTheArchivedProject() {
        signIn()
        yesterday()
        // yesterday only waits for Homepage design, and the Bug fixing row may bind later.
        app.idle { row("Bug fixing") != null }
        // The record is opened by clicking the row's content layout rather than the row itself.
        click(row("Bug fixing")!!.findViewById(R.id.recordContentLayout))
        val screen = app.next(app.main, TaskRecordActivity::class.java)
        // Waits for the status row to be enabled, opens the chooser and clicks the named status in
        // its list. single() fails if more than one chooser is open.
        fun choose(status: String) {
            app.idle { screen.findViewById<View>(R.id.statusLinearLayout).isEnabled }
            click(screen.findViewById(R.id.statusLinearLayout))
            val chooser = screen.supportFragmentManager.fragments.filterIsInstance<ChooseWorkflowStatusDialog>().single()
            (chooser as DialogFragment).dialog!!.findViewById<RecyclerView>(R.id.workflowStatusesRecyclerView)
                    .clickRow(R.id.workflowStatusNameTextView, status)
        }
        // a completed status keeps the project archived: no question
        choose("Done")
        // dialog comes from Screens. Null here means no question was asked.
        assertNull(dialog)
        // Both the stored status id and the button text must change. seen reports the pair if the
        // wait times out.
        until({ taskStatus(9) to screen.text(R.id.workflowStatusButton) }) { taskStatus(9) == 4L && screen.text(R.id.workflowStatusButton) == "Done" }

        // an open one would restore the project: "No" leaves the status, "Yes" sets it
        choose("In progress")
        assertEquals("The project of this task is completed. Changing the task status will reopen the project. Continue?", dialog!!.message)
        // No must leave the status stored before the question unchanged.
        click(dialog!!.button(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(4L, taskStatus(9))
        choose("In progress")
        click(dialog!!.button(DialogInterface.BUTTON_POSITIVE))
        // After Yes, the stored id becomes 2 and the button reads In progress.
        until({ taskStatus(9) to screen.text(R.id.workflowStatusButton) }) { taskStatus(9) == 2L && screen.text(R.id.workflowStatusButton) == "In progress" }
    }
}

/** The start-timer button of the day view. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class TaskRecordStartTimerTest : FromDayView() {
    @Test
    fun startTimerButtonStartsATimerOnANewTaskAndBackReturnsToTheDay() {
        signIn()
        yesterday()
        // The start timer button belongs to the days fragment's view, not to a day page.
        val start = days().view!!.findViewById<View>(R.id.startTimerButton)
        // The button may show before it is enabled, so the test waits for both.
        app.idle { start.visibility == View.VISIBLE && start.isEnabled }
        click(start)
        val screen = app.next(app.main, TaskRecordActivity::class.java)
        // the timer runs on a new task, whose name the screen asks to choose
        app.idle { app.offMain { Timesheet.isTimerStarted().blockingFirst() } && screen.text(R.id.taskNameButton).isNotEmpty() }
        // A new task has no chosen name, so the button asks for one.
        assertEquals("Select Task", screen.text(R.id.taskNameButton))

        screen.findViewById<View>(R.id.backButton).performClick()
        app.idle()
        // Nothing was edited, so back closes the screen directly.
        assertTrue(screen.isFinishing)
        // the day view, left on yesterday, goes to the timer's day
        until({ day().text(R.id.textViewDate) + " " + rows().map { it.findViewById<TextView>(R.id.taskNameTextView)?.text } }) {
            day().text(R.id.textViewDate) == "today" && row("New task 1") != null
        }
    }
}

/** A new record's time against the day's totals, and back without saving. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class TaskRecordTotalsTest : FromDayView() {
    @Test
    fun totalsFollowTheTypedTimeAndBackCanDiscardTheNewRecord() {
        signIn()
        yesterday()
        // The record goes to yesterday, the page the add button was pressed on.
        val date = today.minusDays(1)
        click(day().findViewById(R.id.buttonAddTaskRecord))
        // app.next returns the activity the click started, here the task selector.
        val selector = app.next(app.main, TaskSelectorNavigatorActivity::class.java)
        val all = selector.supportFragmentManager.fragments.filterIsInstance<TasksSelectorNavigatorFragment>().single()
        val list = all.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Each click goes one level deeper in the selector, ending on the Contact form task, which
        // opens the record screen.
        list.clickRow(R.id.levelTitleTextView, "Acme Corp")
        list.clickRow(R.id.levelTitleTextView, "Website relaunch")
        list.clickRow(R.id.levelTitleTextView, "Contact form")
        val screen = app.next(selector, TaskRecordActivity::class.java)

        // The workday is read in the same unit as 13 * 60, because the overtime check subtracts it
        // from that.
        val workday = app.offMain { Schedule.getWorkdayDuration(date).blockingFirst() }
        val time = screen.findViewById<EditText>(R.id.timeField)
        time.requestFocus()
        app.idle()
        // Eight deletes clear the field before the keys are typed, so each call sets the whole
        // value.
        fun type(vararg keys: Int) {
            repeat(8) { screen.findViewById<View>(R.id.buttonDelete).performClick() }
            keys.forEach { screen.findViewById<View>(it).performClick() }
            app.idle()
        }
        fun visible(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE
        // 7:00 already on the day
        type(R.id.button0, R.id.button1, R.id.button0, R.id.button0)
        // 0, 1, 0, 0 types 1:00. With 7:00 already on the day, the total reads 8:00, which is
        // within the limit.
        until({ screen.text(R.id.dayTotalTextView) + " / " + time.text + " / " + time.hasFocus() }) { screen.text(R.id.dayTotalTextView) == "Day total: 8:00" }
        assertFalse(visible(R.id.limitExceededTextView))
        // 0, 6, 0, 0 replaces the time with 6:00. 7:00 + 6:00 gives 13:00, which is past the 12:00
        // day limit.
        type(R.id.button0, R.id.button6, R.id.button0, R.id.button0)
        until({ screen.text(R.id.dayTotalTextView) + " / " + time.text }) { screen.text(R.id.dayTotalTextView) == "Day total: 13:00" }
        assertTrue(visible(R.id.limitExceededTextView))
        assertEquals(screen.getString(R.string.you_exceeded_day_limit, "12:00"), screen.text(R.id.limitExceededTextView))
        assertTrue(visible(R.id.overtimeTextView))
        // The overtime is the total less the workday: 13 * 60 = 780, minus workday, formatted as a
        // time.
        assertEquals("Auto-calculated: ${TimeUtil.formatTime(13 * 60 - workday)}", screen.text(R.id.overtimeTextView))

        // back first ends the time edit, then asks
        screen.onBackPressed()
        app.idle()
        // No dialog follows the first back, because it only ends the time edit.
        assertNull(dialog)
        screen.onBackPressed()
        app.idle()
        // The buttons must read Save, Discard and Keep editing, in positive, negative, neutral
        // order.
        assertEquals(listOf("Save", "Discard", "Keep editing"), listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL).map { dialog!!.button(it).text.toString() })
        click(dialog!!.button(DialogInterface.BUTTON_NEGATIVE))
        assertTrue(screen.isFinishing)
        // After Discard, no record may remain for that date and task 2.
        assertNull(app.offMain { DB.instance.taskRecordDao.getForDateAndTask(date, 2) })
    }
}
