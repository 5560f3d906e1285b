/*
 * Tests TaskRecordActivity directly. Robolectric builds it with a Configurator extra, against a
 * StandInServer that ModelTestSetup starts with shipped data working on today. setUp initialises
 * the colour, drawable and date helpers and signs in, and tearDown stops the server. settle is the
 * shared wait: it interleaves short sleeps with main looper idles, so io work and its main-thread
 * results can finish. open and click call it after each step. Several tests sync and then read
 * records through a second client, so they check what reached the server, not only the local
 * database.
 */
package com.obtavio.actitime.ui.taskrecord

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.model.ModelTestSetup
import com.obtavio.actitime.model.ModelTestSetup.bg
import com.obtavio.actitime.model.ModelTestSetup.login
import com.obtavio.actitime.model.ModelTestSetup.otherClient
import com.obtavio.actitime.model.ModelTestSetup.sync
import com.obtavio.actitime.model.ModelTestSetup.today
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.network.TTRecordBean
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter.Configurator
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.common.DrawableUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

/**
 * The task record screen, started with its Configurator after signing in against the stand-in, whose schedule
 * makes today a working day (its remaining hours are the 8:00 workday) whatever weekday the tests run on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskRecordScreenTest {
    /**
     * Created anew for each test in setUp and stopped in tearDown.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        server = ModelTestSetup.init(app, ModelTestSetup.shippedDataWorkingOn("today"))
        // These helpers are initialised with the application before any screen is built.
        ColorUtils.init(app)
        DrawableUtils.init(app)
        DateUtil.init(app)
        // A non-null result from login fails setUp before the test body runs.
        assertNull(login(server.url()))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * setup() takes the activity through create, start and resume. settle then lets its first
     * loads finish.
     */
    private fun open(configurator: Configurator) =
            Robolectric.buildActivity(TaskRecordActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
                    TaskRecordActivity::class.java).putExtra(TaskRecordActivity.CONFIGURATOR, configurator)).setup().get()
                    .also { settle() }

    /** Lets the io work and the main-thread results of the screen's chains finish. */
    private fun settle() = repeat(15) {
        // 15 rounds of 30 ms give background threads about 450 ms in all. The main looper is
        // drained after each round, so chains that hop between threads keep moving.
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun TaskRecordActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        settle()
    }

    /**
     * Reads the server's records from 1 January 2000 through a separate client, so the assertions
     * see what was uploaded.
     */
    private fun serverRecords() = otherClient(server).getTTRecords(LocalDate.of(2000, 1, 1), 0, 950).objects

    @Test
    fun addRecordWithTheRemainingHoursKeyAndNotes() {
        val screen = open(Configurator.create(2, today))
        val time = screen.findViewById<EditText>(R.id.timeField)
        time.requestFocus()
        settle()
        // leftButton is the remaining hours key. On an empty day it gives the 8:00 workday, which
        // reaches the server as 480.
        screen.click(R.id.leftButton)
        screen.click(R.id.notesButton)
        screen.findViewById<EditText>(R.id.notesEditText).setText("Contact form fields")
        // Creating closes the screen, which is checked before syncing.
        screen.click(R.id.createRecordButton)

        assertTrue(screen.isFinishing)
        sync()
        // The bean holds date, task, 480 for 8:00, and the notes. contains relies on its equality.
        assertTrue(serverRecords().contains(TTRecordBean(today, 2, 480, "Contact form fields")))
    }

    @Test
    fun notesAreSavedOnLeavingTheFieldAndClearedByTheButton() {
        // Edits yesterday's seeded record for task 1, which holds 240 and the notes Header layout.
        val screen = open(Configurator.edit(1, today.minusDays(1)))
        val notes = screen.findViewById<EditText>(R.id.notesEditText)
        assertEquals("Header layout", notes.text.toString())
        notes.requestFocus()
        notes.setText("Header and footer")
        // Moving focus to the title is what saves the edited notes.
        screen.findViewById<TextView>(R.id.recordTitleTextView).requestFocus()
        settle()
        sync()
        assertTrue(serverRecords().contains(TTRecordBean(today.minusDays(1), 1, 240, "Header and footer")))

        // The clear button saves at once, so a sync alone brings empty notes to the server.
        screen.click(R.id.clearNotesButton)
        sync()
        assertTrue(serverRecords().contains(TTRecordBean(today.minusDays(1), 1, 240, "")))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun notesPointerIsRedrawnWhenTheTimeWidensItsField() {
        val screen = open(Configurator.edit(1, today.minusDays(1)))
        val divider = screen.findViewById<TaskNotesDivider>(R.id.dividerView)
        val margin = divider.pointerMargin
        // Clears the flag, so only a redraw after the edit counts.
        shadowOf(divider).clearWasInvalidated()
        val time = screen.findViewById<EditText>(R.id.timeField)
        time.requestFocus()
        // 100 is wider than the seeded time, so the field must widen once focus leaves it.
        time.setText("100")
        screen.findViewById<TextView>(R.id.recordTitleTextView).requestFocus()
        settle()

        assertTrue(divider.pointerMargin < margin)
        assertTrue(shadowOf(divider).wasInvalidated())
    }

    @Test
    fun deleteAsksForConfirmation() {
        val screen = open(Configurator.edit(1, today.minusDays(1)))
        screen.click(R.id.deleteRecordButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()

        assertTrue(screen.isFinishing)
        sync()
        // No server record for yesterday and task 1 may keep any spent time.
        assertTrue(serverRecords().none { it.date == today.minusDays(1) && it.taskId == 1L && it.spent > 0 })
    }

    @Test
    fun conflictIsRolledBack() {
        // The tests treat this date as locked. Changing its 420 to 400 and syncing produces a
        // conflict.
        val locked = today.minusDays(30)
        bg { Timesheet.setTaskRecordMinutes(locked, 3, 400) }
        sync()
        val screen = open(Configurator.edit(3, locked))
        val button = screen.findViewById<Button>(R.id.conflictButton)
        // For a refused change, the conflict button offers to roll back.
        assertEquals(screen.getString(R.string.roll_back_my_changes), button.text.toString())
        screen.click(R.id.conflictButton)

        // Rolling back restores the server's 420 minutes, stored as 420 × 60 = 25200 seconds. The
        // conflict area is hidden.
        assertEquals(420 * 60L, bg { DB.instance.taskRecordDao.getForDateAndTask(locked, 3)!!.seconds })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.conflictContainer).visibility)

        // a refused delete brings the record back: "OK, hide" clears the message
        bg { Timesheet.deleteTaskRecord(locked, 3) }
        // The delete is also refused, so the sync brings the record back with a conflict.
        sync()
        val restored = open(Configurator.edit(3, locked))
        assertEquals(restored.getString(R.string.ok_hide_message), restored.findViewById<Button>(R.id.conflictButton).text.toString())
        restored.click(R.id.conflictButton)
        // Optional wraps the nullable conflict so that bg can return it. A null value means the
        // message was cleared.
        assertNull(bg { Optional(DB.instance.taskRecordDao.getForDateAndTask(locked, 3)!!.conflict) }.value)
    }

    @Test
    fun timerStartsAndStopsOnTheRecord() {
        // A 600 s record must exist before the screen can edit it.
        bg { Timesheet.createTaskRecord(today, 2, 600L, "") }
        val screen = open(Configurator.edit(2, today))
        // The first click starts the timer and the second stops it.
        screen.click(R.id.startTimerImageButton)
        assertTrue(bg { Timesheet.isTaskRecordStarted(today, 2) })
        screen.click(R.id.startTimerImageButton)
        assertFalse(bg { Timesheet.isTaskRecordStarted(today, 2) })
    }

    @Test
    fun timeTypedAfterTheTimerCreatedTheRecordIsSaved() {
        val screen = open(Configurator.create(2, today))
        // the timer creates the record; stopped, so that it doesn't count on over the typed time
        screen.click(R.id.startTimerImageButton)
        screen.click(R.id.startTimerImageButton)
        screen.findViewById<EditText>(R.id.timeField).requestFocus()
        settle()
        // The remaining hours key gives 8:00, and focus leaving the field saves it as 480 × 60 =
        // 28800 seconds.
        screen.click(R.id.leftButton)
        screen.findViewById<TextView>(R.id.recordTitleTextView).requestFocus()
        settle()
        assertEquals(480 * 60L, bg { DB.instance.taskRecordDao.getForDateAndTask(today, 2)!!.seconds })
    }

    @Test
    fun backWithUnsavedChangesAsksToSaveDiscardOrKeepEditing() {
        val screen = open(Configurator.create(2, today))
        screen.findViewById<EditText>(R.id.timeField).requestFocus()
        settle()
        screen.click(R.id.leftButton)
        screen.onBackPressed()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        settle()
        assertFalse(screen.isFinishing)

        screen.onBackPressed()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(screen.isFinishing)
        assertEquals(480 * 60L, bg { DB.instance.taskRecordDao.getForDateAndTask(today, 2)!!.seconds })
    }

    @Test
    fun choosingAnotherTaskMovesTheRecord() {
        val screen = open(Configurator.edit(1, today.minusDays(1)))
        // The comments button shows the record's count of 2.
        assertEquals("2", screen.findViewById<Button>(R.id.commentsButton).text.toString())
        screen.click(R.id.taskNameButton)
        // Sends 4L under code 1 through the router, acting as the task selector's answer. settle
        // lets the move finish.
        Navigation.router.sendResult(1, 4L)
        settle()
        sync()

        // The button must show the name of task 4.
        assertEquals("Login screen", screen.findViewById<Button>(R.id.taskNameButton).text.toString())
        assertTrue(serverRecords().contains(TTRecordBean(today.minusDays(1), 4, 240, "Header layout")))
    }

    @Test
    fun choosingAnotherTaskForARunningRecordKeepsTheTimedTime() {
        bg { Timesheet.createTaskRecord(today, 2, 600L, "") }
        // fakeNow fixes Timesheet's clock, so the elapsed time is exact.
        Timesheet.fakeNow = Instant.now()
        val screen = open(Configurator.edit(2, today))
        screen.click(R.id.startTimerImageButton)
        // Moves the fixed clock 1200 s forward while the timer runs.
        Timesheet.fakeNow = Timesheet.fakeNow!!.plusSeconds(1200)
        screen.click(R.id.taskNameButton)
        Navigation.router.sendResult(1, 4L)
        settle()
        // Reset, so that nothing later sees the fixed clock.
        Timesheet.fakeNow = null

        // 600 s stored plus 1200 s timed gives 1800 s, which must now belong to task 4.
        assertEquals(1800L, bg { DB.instance.taskRecordDao.getForDateAndTask(today, 4)!!.seconds })
    }
}
