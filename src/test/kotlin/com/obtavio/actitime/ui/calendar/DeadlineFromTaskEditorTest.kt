/*
 * Tests the task editor's deadline calendar reached the way a user reaches it. The user is signed
 * in with the tips marked shown, MainActivity is launched, and the task list is walked down to one
 * task to open EditTaskActivity. The editor and SetDeadlineFragment take turns in the same
 * container, and after each action the stored deadline of task 1 is read from the database.
 * Tapping a date, pressing back and tapping the bottom button must store the picked date, leave it
 * unchanged, and clear it. The qualifiers fix the screen width, height and density for the layout
 * that tapSecondRow computes its tap from.
 */
package com.obtavio.actitime.ui.calendar

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp.Companion.text
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.Screens
import com.obtavio.actitime.ui.Screens.childReading
import com.obtavio.actitime.ui.Screens.launch
import com.obtavio.actitime.ui.Screens.next
import com.obtavio.actitime.ui.Screens.offMain
import com.obtavio.actitime.ui.Screens.waitFor
import com.obtavio.actitime.ui.main.MainActivity
import io.reactivex.schedulers.Schedulers
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.ui.tasks.EditTaskActivity
import com.obtavio.actitime.ui.tasks.EditTaskFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

/**
 * The deadline calendar of the task editor, reached from the main screen's task list (each screen
 * started as the system would, the one before it paused).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class DeadlineFromTaskEditorTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start("127.0.0.1", 0, null)
        // Login blocks until it completes, and the tips flag then makes the launcher route
        // straight to MainActivity.
        AuthModel.login(server.url(), "manager", "manager-pw").subscribeOn(Schedulers.io()).blockingSubscribe()
        SettingsStore.tipsAlreadyShown = true
    }

    @After
    fun tearDown() {
        // Teardown waits for any sync caused by the deadline changes before it finishes the
        // activities and stops the server.
        waitFor("sync to end") { Sync.state == Sync.State.IDLE }
        Screens.finishAll()
        server.stop()
    }

    /**
     * Rows load asynchronously, so it waits until a row's title reads the given text. It then taps
     * that row and waits 300 ms for the next level.
     */
    private fun RecyclerView.clickRow(title: String) {
        waitFor(title) { childReading(R.id.levelTitleTextView, title) != null }
        childReading(R.id.levelTitleTextView, title)!!.performClick()
        Screens.idle(300)
    }

    /**
     * Reads task 1's deadline off the main thread; null means the task has no deadline. The !!
     * fails if task 1 does not exist.
     */
    private fun deadline(): LocalDate? = offMain { Optional(DB.instance.taskDao.getById(1)!!.editableFields.deadlineDate) }.value

    @Test
    fun deadlineCalendarGivesAPickedDateNoneOrOnBackTheOldOne() {
        val main = launch() as MainActivity
        main.findViewById<View>(R.id.tasksFrameLayout).performClick()
        Screens.idle(500)
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        list.clickRow("Acme Corp")
        // Each tap opens the next level of the list, and a tap on the last row starts
        // EditTaskActivity.
        list.clickRow("Website relaunch")
        list.clickRow("Homepage design")
        val editor = next() as EditTaskActivity
        // Reads whichever fragment the editor currently shows in its container.
        fun fragment() = editor.supportFragmentManager.findFragmentById(R.id.containerFrameLayout)
        // Waits for the editor, taps the deadline field, then waits until the calendar fragment
        // has a view that can be tapped.
        fun openCalendar(): SetDeadlineFragment {
            waitFor("the editor") { fragment() is EditTaskFragment }
            fragment()!!.view!!.findViewById<View>(R.id.deadlineFrameLayout).performClick()
            waitFor("the calendar") { fragment() is SetDeadlineFragment && fragment()!!.view != null }
            return fragment() as SetDeadlineFragment
        }
        // The !! requires task 1 to start with a deadline; the calendar opens on that deadline's
        // month.
        val old = deadline()!!

        // a tap on the 4th cell of the 2nd row of the old deadline's month
        val calendar = openCalendar().view!!.findViewById<RecyclerView>(R.id.dayCalendarRecyclerView)
        val picked = tapSecondRow(calendar, old)
        // The tap alone stores the date and returns to the editor; no confirm button is pressed.
        waitFor("the picked date") { fragment() is EditTaskFragment && deadline() == picked }
        assertEquals(DateUtil.formatDate(picked, "MMMM dd, yyyy"), fragment()!!.view!!.text(R.id.deadlineTextView))

        openCalendar()
        // Back closes the calendar without a result, so the stored deadline stays the picked one.
        editor.onBackPressed()
        waitFor("back") { fragment() is EditTaskFragment }
        assertEquals(picked, deadline())

        // The bottom button clears the deadline, and the editor then shows the without_deadline
        // string in lower case.
        openCalendar().view!!.findViewById<View>(R.id.dayCalendarBottomButtonContainer).performClick()
        waitFor("no deadline") { fragment() is EditTaskFragment && deadline() == null }
        assertEquals(editor.getString(R.string.without_deadline).toLowerCase(), fragment()!!.view!!.text(R.id.deadlineTextView))
    }
}
