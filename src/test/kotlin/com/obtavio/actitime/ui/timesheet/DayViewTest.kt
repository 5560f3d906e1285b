/*
 * Drives the day screen of MainActivity for the signed-in "manager" with Robolectric against a
 * StandInServer, with a fresh server and activity for each test. Setup starts the server on a
 * temp-file copy of the seed, logs in, resets objects that outlive a test and builds the activity;
 * teardown destroys the activity and stops the server. Helpers find the visible DayFragment's
 * view, its record rows and the shared time keyboard. Every click is followed by running the main
 * looper for a while. Tests page between days, type on the keyboard, swipe rows and open sheets,
 * then poll with until, because loading and syncing finish asynchronously.
 */
package com.obtavio.actitime.ui.timesheet

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.arellomobile.mvp.MvpFacade
import com.arellomobile.mvp.PresenterStore
import com.arellomobile.mvp.PresentersCounter
import com.obtavio.actitime.R
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.ModelTestSetup.otherClient
import com.obtavio.actitime.model.ModelTestSetup.bg
import com.obtavio.actitime.model.ModelTestSetup.shippedDataWorkingOn
import com.obtavio.actitime.model.Schedule
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.network.TTRecordBean
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.TimeKeyboardState
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.Screens.childReading
import com.obtavio.actitime.ui.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The day screen of a signed-in app against the stand-in server (seed: stubs/server
 * standin-data.json, user "manager": yesterday holds two task records of 4:00 and 2:00 and a
 * manual overtime of 1:00; the day before yesterday one task record of 5:00). Its schedule here also makes today,
 * yesterday and the day a week ago working days, which the tests below need whatever weekday they run on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class DayViewTest {
    /**
     * Reassigned when the leave test restarts the server, so stop() always stops the latest
     * instance.
     */
    private lateinit var server: StandInServer
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun signIn() {
        // Each test gets its own newly written temp file holding the same data string.
        server = StandInServer.start("127.0.0.1", 0, dataFile(data))
        AuthModel.login(server.url(), "manager", "manager-pw").subscribeOn(Schedulers.io()).blockingSubscribe()
        SettingsStore.tipsAlreadyShown = true
        // The app's objects outlive a test in this JVM, and Robolectric draws no views, so a time keyboard's
        // slide-out never ends and never publishes "closed" (which would hide the timer panel in the next test)
        TimeKeyboardState.isKeyboardOpenedBehaviorSubject().onNext(false)
        // and Moxy's store would hand the timer panel the earlier test's presenter, bound to that test's database
        MvpFacade.getInstance().presenterStore = PresenterStore()
        MvpFacade.getInstance().presentersCounter = PresentersCounter()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Lets the first screen settle for the default 300 ms before any test touches it.
        idle()
    }

    /**
     * The same string is reused when the leave test restarts the server with one flag rewritten.
     */
    private val data = shippedDataWorkingOn("today", "today-1", "today-7")
    private fun dataFile(text: String) = Files.createTempFile("standin", ".json").also { Files.write(it, text.toByteArray()) }

    @After
    fun stop() {
        // main stays unset if signIn failed before setup. Reading an unset lateinit would throw
        // and hide the original failure.
        if (::main.isInitialized) main.pause().stop().destroy()
        server.stop()
    }

    /**
     * Pumps the main looper every 10 ms until ms have passed, and always at least once, because
     * the do-while checks afterwards. Robolectric runs posted work only when asked, so results
     * posted back from background threads need this repeated pumping.
     */
    private fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Checks first, then alternates 50 ms idles with checks until check holds. It fails after ms
     * with a message that snapshots the row count, the total, the add-all state and keyboard
     * visibility.
     */
    private fun until(what: String, ms: Long = 5000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!check()) {
            assertTrue("timed out: $what; rows ${rows().size}, total ${text(R.id.textViewTotalTime)}, addAll enabled ${day().findViewById<View>(R.id.addAllTasksButton).isEnabled}, keyboard ${keyboard().visibility}", System.currentTimeMillis() < end)
            idle(50)
        }
    }

    /**
     * Several DayFragments can be attached at once, so the shown one is picked by userVisibleHint
     * and a non-null view. single() fails if the root isn't the days screen.
     */
    private fun day(): View {
        val days = main.get().supportFragmentManager.fragments.filterIsInstance<DaysFragment>().single()
        return days.childFragmentManager.fragments.filterIsInstance<DayFragment>()
            .first { it.userVisibleHint && it.view != null }.view!!
    }

    private fun text(id: Int) = day().findViewById<TextView>(id).text.toString()
    /**
     * Counts only the children the RecyclerView has laid out, not its adapter's item count.
     */
    private fun rows() = day().findViewById<RecyclerView>(R.id.recyclerViewRecords).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }
    }
    /**
     * The !! turns a null from childReading into an immediate failure at the caller.
     */
    private fun row(name: String) = day().findViewById<RecyclerView>(R.id.recyclerViewRecords).childReading(R.id.taskNameTextView, name)!!
    private fun click(v: View) { v.performClick(); idle() }
    private fun prev() = click(day().findViewById(R.id.buttonPrev))
    /**
     * The sign picks the direction and the magnitude gives the number of clicks. For example,
     * page(-11) presses buttonPrev eleven times, and page(0) does nothing.
     */
    private fun page(days: Int) = repeat(Math.abs(days)) { click(day().findViewById(if (days < 0) R.id.buttonPrev else R.id.buttonNext)) }
    private fun shown(id: Int) = day().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun yesterdayShowsItsRowsTotalAndOvertime() {
        prev()
        // Three rows: the two task records and the overtime row.
        until("rows") { rows().size == 3 }
        assertEquals("yesterday", text(R.id.textViewDate))
        // 4:00 + 2:00 of task time; the 1:00 overtime is shown separately on textViewOvertime.
        assertEquals("6:00", text(R.id.textViewTotalTime))
        assertEquals("Overtime: 1:00", text(R.id.textViewOvertime))
        assertEquals("4:00", row("Homepage design").findViewById<EditText>(R.id.editTextTime).text.toString())
    }

    @Test
    fun pagingShowsTheNonWorkingPlaceholderTimeLeftApprovalAndLockMarks() {
        val today = LocalDate.now()
        val dateOf = { text(R.id.textViewDate) }
        page(8)
        // The stand-in's schedule makes the day in eight days a day off
        until("day off") { dateOf() == DateUtil.formatDate(today.plusDays(8), "MMMM dd") && shown(R.id.nonWorkingDayView) }
        // From today+8, eleven clicks back land on today-3.
        page(-11)
        val threeDaysAgo = today.minusDays(3)
        until("3 days ago") { dateOf() == DateUtil.formatDate(threeDaysAgo, "MMMM dd") && text(R.id.textViewTotalTime) == "1:00" }
        // bg runs the schedule lookup off the main thread. A zero workday duration means a day
        // off, so the expected label follows whatever the schedule says. On a working day, 7:00 is
        // the 8:00 day minus the 1:00 tracked.
        val dayOff = bg { Schedule.getWorkdayDuration(threeDaysAgo).blockingFirst() } == 0
        assertEquals(if (dayOff) main.get().getString(R.string.nonworking_day) else main.get().getString(R.string.minutes_left, "7:00"), text(R.id.textViewUndertime))
        // The stand-in holds six days ago as rejected, a week ago as handed in, two weeks ago as approved
        page(-3)
        // Three more clicks back from today-3 reach today-6.
        until("rejected") { dateOf() == DateUtil.formatDate(today.minusDays(6), "MMMM dd") && shown(R.id.textViewWeekApprovalStatus) && text(R.id.textViewWeekApprovalStatus) == "Rejected" }
        page(-1)
        // A week handed in for approval shows no status label at all.
        until("handed in") { dateOf() == DateUtil.formatDate(today.minusDays(7), "MMMM dd") && !shown(R.id.textViewWeekApprovalStatus) }
        page(-7)
        // Seven clicks from today-7 reach today-14, which is approved but shows no lock icon.
        until("approved") { dateOf() == DateUtil.formatDate(today.minusDays(14), "MMMM dd") && text(R.id.textViewWeekApprovalStatus) == "Approved" && !shown(R.id.weekLockIcon) }
        page(-1)
        // One day further back, the lock icon appears.
        until("locked") { dateOf() == DateUtil.formatDate(today.minusDays(15), "MMMM dd") && shown(R.id.weekLockIcon) }
    }

    @Test
    fun emptyTodayOffersThePreviousDaysTasks() {
        // Today has no records, so the offer to copy the previous day's tasks shows.
        until("placeholder") { day().findViewById<View>(R.id.addPrevRecordsView).visibility == View.VISIBLE }
        assertEquals(listOf("Add all tasks", "Add only tasks with time"), listOf(text(R.id.addAllTasksButton), text(R.id.addOnlyTasksWithTimeButton)))
        click(day().findViewById<Button>(R.id.addAllTasksButton))
        until("copied rows") { rows().size == 3 }
        // The undo button lives on the activity, not on the day view, so it is looked up through
        // main.
        click(main.get().findViewById<Button>(R.id.undoAddingTasksButton))
        until("undone") { day().findViewById<View>(R.id.addPrevRecordsView).visibility == View.VISIBLE }
        // Yesterday's second task emptied: only the task with time is copied
        prev()
        until("rows") { rows().size == 3 }
        focus(time(row("Invoice export")))
        // Four delete presses clear the field before rightButton commits it.
        keys(R.id.buttonDelete, R.id.buttonDelete, R.id.buttonDelete, R.id.buttonDelete)
        click(keyboard().findViewById(R.id.rightButton))
        // The total drops from 6:00 to 4:00, showing that the Invoice export task is now empty.
        until("emptied") { text(R.id.textViewTotalTime) == "4:00" }
        page(1)
        until("placeholder again") { shown(R.id.addPrevRecordsView) }
        click(day().findViewById<Button>(R.id.addOnlyTasksWithTimeButton))
        // Only two rows this time, one of them Homepage design, since the emptied task is left
        // out.
        until("copied with time") { rows().size == 2 && rows().any { it.findViewById<TextView>(R.id.taskNameTextView)?.text == "Homepage design" } }
    }

    @Test
    fun cancelInTheLeaveSheetWithoutALeaveRecordOnlyCloses() {
        until("placeholder") { day().findViewById<View>(R.id.addPrevRecordsView).visibility == View.VISIBLE }
        click(day().findViewById<Button>(R.id.buttonAddLeaveRecord))
        // The leave sheet is a child of the visible DayFragment, so it is reached through that
        // fragment's child manager.
        val sheet = main.get().supportFragmentManager.fragments.filterIsInstance<DaysFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<DayFragment>().first { it.userVisibleHint }
            .childFragmentManager.fragments.filterIsInstance<LeaveSelectorDialogFragment>().single()
        click(sheet.dialog!!.findViewById(R.id.cancelOrRemoveLinearLayout))
        // Any of the three conditions counts, because dismissal can still be under way after one
        // idle.
        assertTrue(sheet.isRemoving || sheet.dialog == null || !sheet.dialog!!.isShowing)
        // The placeholder stays, so no leave record was added.
        assertEquals(View.VISIBLE, day().findViewById<View>(R.id.addPrevRecordsView).visibility)
    }

    /** A horizontal fling across [row], as a finger would make it, handed to the list. */
    private fun swipe(row: View, dx: Float) {
        val list = day().findViewById<RecyclerView>(R.id.recyclerViewRecords)
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        // DOWN at the row's centre, MOVE at half of dx and UP at the full dx, 40 ms apart. With dx
        // = 300, the gesture ends 300 px right of the centre. Each event is recycled once
        // dispatched.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx / 2, MotionEvent.ACTION_UP to dx).forEachIndexed { i, (action, moved) ->
            MotionEvent.obtain(0L, i * 40L, action, x + moved, y, 0).also { list.dispatchTouchEvent(it) }.recycle()
        }
        idle()
    }
    private fun keyboard() = main.get().findViewById<View>(R.id.timeKeyboard)
    private fun keys(vararg ids: Int) = ids.forEach { click(keyboard().findViewById(it)) }
    private fun time(row: View) = row.findViewById<EditText>(R.id.editTextTime)
    // Robolectric's activity reports only a focus set through its shadow, so the view that took focus is handed
    // to it too: the app's "Done" key clears the activity's current focus.
    private fun focus(field: EditText) { field.requestFocus(); shadowOf(main.get()).setCurrentFocus(field); idle() }
    /**
     * Reads the server's task records through a client of its own, so the sync checks see what
     * reached the server rather than the app's local state.
     */
    private fun serverRecords() = otherClient(server).getTTRecords(LocalDate.of(2000, 1, 1), 0, 950).objects

    @Test
    fun typedTimeIsSavedAndSyncedTheLimitIsShownAndTheRemainingKeyFillsTheDay() {
        prev()
        until("rows") { rows().size == 3 }
        focus(time(row("Homepage design")))
        // 11:00 here and 2:00 on the other task go over the day's 12:00 maximum
        keys(R.id.buttonDelete, R.id.buttonDelete, R.id.buttonDelete, R.id.buttonDelete, R.id.button1, R.id.button1, R.id.button0, R.id.button0)
        until("limit shown") { row("Homepage design").findViewById<TextView>(R.id.textViewConflict).let { it.visibility == View.VISIBLE && it.text.contains("12:00") } }
        // Five deletes, then 0, 5, 0, 0, replace 11:00 with 5:00, which brings the total to 5:00 +
        // 2:00 = 7:00.
        keys(R.id.buttonDelete, R.id.buttonDelete, R.id.buttonDelete, R.id.buttonDelete, R.id.buttonDelete, R.id.button0, R.id.button5, R.id.button0, R.id.button0)
        click(keyboard().findViewById(R.id.rightButton))
        until("total") { text(R.id.textViewTotalTime) == "7:00" }
        val yesterday = LocalDate.now().minusDays(1)
        // 300 matches the 5:00 typed, counted in minutes. The longer 9000 ms wait allows for the
        // sync round trip.
        until("synced", 9000) { serverRecords().contains(TTRecordBean(yesterday, 1, 300, "Header layout")) }
        // 8:00 scheduled, 7:00 tracked: the remaining-hours key tops the 2:00 task up to 3:00
        focus(time(row("Invoice export")))
        click(keyboard().findViewById(R.id.leftButton))
        // 8:00 − 7:00 = 1:00 is added to the 2:00 task, giving 3:00.
        until("remaining filled") { text(R.id.textViewTotalTime) == "8:00" && time(row("Invoice export")).text.toString() == "3:00" }
    }

    @Test
    fun overtimeIsEditedAndResetToTheCalculatedValue() {
        prev()
        until("rows") { rows().size == 3 }
        // A lambda rather than a value, because rows are rebound after edits and an earlier view
        // may no longer be the overtime row.
        val overtime = { rows().first { it.findViewById<View>(R.id.overtimeIcon) != null } }
        focus(time(overtime()))
        // After clearing, 0, 2, 0, 0 enters 2:00.
        keys(R.id.buttonDelete, R.id.buttonDelete, R.id.buttonDelete, R.id.buttonDelete, R.id.button0, R.id.button2, R.id.button0, R.id.button0)
        click(keyboard().findViewById(R.id.rightButton))
        until("edited") { text(R.id.textViewOvertime) == "Overtime: 2:00" }
        focus(time(overtime()))
        // On the overtime row, leftButton resets the value to the calculated overtime.
        click(keyboard().findViewById(R.id.leftButton))
        // 6:00 tracked on an 8:00 day: the calculated overtime is none
        until("reset") { day().findViewById<View>(R.id.textViewOvertime).visibility != View.VISIBLE && time(overtime()).text.toString() == "0:00" }
    }

    @Test
    fun swipeStartsATimerOnTodaysRowAndThePanelStopsIt() {
        until("placeholder") { day().findViewById<View>(R.id.addPrevRecordsView).visibility == View.VISIBLE }
        click(day().findViewById<Button>(R.id.addAllTasksButton))
        until("copied rows") { rows().size == 3 }
        val timer = { row("Homepage design").findViewById<View>(R.id.startStopTimerImageButton) }
        // The swipe comes before the click so that the row's timer button can be reached.
        swipe(row("Homepage design"), 300f)
        click(timer())
        until("running") { timer().isActivated }
        val panel = main.get().findViewById<View>(R.id.mainTimerPanel)
        // The panel must be shown, laid out with a height and naming the task. The 15 s wait is
        // longer than the others.
        until("panel", 15000) { panel.isShown && panel.height > 0 && panel.findViewById<TextView>(R.id.taskNameTextView).text == "Homepage design" }
        click(panel.findViewById(R.id.startStopTimerImageButton))
        // Stopping from the panel must also clear the row's activated state.
        until("stopped") { !timer().isActivated }
    }

    /**
     * With null, presses cancelOrRemoveLinearLayout. Otherwise it clicks the first visible type
     * row whose leaveTypeName matches, and first() fails if none does.
     */
    private fun chooseLeaveType(name: String?) {
        val sheet = main.get().supportFragmentManager.fragments.filterIsInstance<DaysFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<DayFragment>().first { it.userVisibleHint }
            .childFragmentManager.fragments.filterIsInstance<LeaveSelectorDialogFragment>().single()
        val dialog = sheet.dialog!!
        // Waits until the type list has bound at least one row before reading it.
        until("types") { dialog.findViewById<RecyclerView>(R.id.leaveTypesRecyclerView).childCount > 0 }
        val list = dialog.findViewById<RecyclerView>(R.id.leaveTypesRecyclerView)
        if (name == null) click(dialog.findViewById(R.id.cancelOrRemoveLinearLayout))
        else click((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.leaveTypeName).text == name })
    }

    @Test
    fun leaveRecordIsAddedRetypedEditedAndRemoved() {
        until("placeholder") { day().findViewById<View>(R.id.addPrevRecordsView).visibility == View.VISIBLE }
        // The leave row is the one that has a textViewLeaveTypeName; the lambda returns null once
        // that row is removed.
        val leaveRow = { rows().firstOrNull { it.findViewById<View>(R.id.textViewLeaveTypeName) != null } }
        click(day().findViewById<Button>(R.id.buttonAddLeaveRecord))
        chooseLeaveType("Vacation")
        until("leave row") { leaveRow()?.findViewById<TextView>(R.id.textViewLeaveTypeName)?.text == "Vacation" }
        // Tapping the row's content reopens the type sheet, so the same helper retypes the record.
        click(leaveRow()!!.findViewById(R.id.recordContentLayout))
        chooseLeaveType("Sick leave")
        until("retyped") { leaveRow()?.findViewById<TextView>(R.id.textViewLeaveTypeName)?.text == "Sick leave" }
        focus(time(leaveRow()!!))
        // 0, 4, 0, 0 enters 4:00, the only time on today.
        keys(R.id.button0, R.id.button4, R.id.button0, R.id.button0)
        click(keyboard().findViewById(R.id.rightButton))
        until("leave time") { text(R.id.textViewTotalTime) == "4:00" }
        click(leaveRow()!!.findViewById(R.id.recordContentLayout))
        // With a leave record present, cancelOrRemoveLinearLayout removes it, unlike the cancel
        // test above, where no record existed.
        chooseLeaveType(null)
        until("removed") { leaveRow() == null }
    }

    @Test
    fun aConflictFromTheServerShowsOnItsRowAndIsRolledBack() {
        // The server holds the day a week ago as handed in for approval, so it refuses changes to it; the app
        // doesn't know that day as locked and lets time be entered
        repeat(7) { prev() }
        until("placeholder") { day().findViewById<View>(R.id.addPrevRecordsView).visibility == View.VISIBLE }
        click(day().findViewById<Button>(R.id.addAllTasksButton))
        until("copied row") { rows().any { it.findViewById<TextView>(R.id.taskNameTextView)?.text == "Homepage design" } }
        focus(time(row("Homepage design")))
        // 0, 1, 0, 0 enters 1:00.
        keys(R.id.button0, R.id.button1, R.id.button0, R.id.button0)
        click(keyboard().findViewById(R.id.rightButton))
        val banner = { rows().firstOrNull { it.findViewById<View>(R.id.rollbackButton) != null } }
        val errorColor = ContextCompat.getColor(main.get(), R.color.colorErrorBackground)
        // Reads the fill colour of the first layer of the row's background; the error colour marks
        // the row the server refused.
        val rowColor = { ((row("Homepage design").findViewById<View>(R.id.recordContentLayout).background as RippleDrawable).getDrawable(0) as GradientDrawable).color?.defaultColor }
        // Requires both the banner's day-locked text and the error-coloured row.
        until("conflict", 9000) { banner()?.findViewById<TextView>(R.id.textViewConflict)?.text == main.get().getString(R.string.record_conflict_day_locked) && rowColor() == errorColor }
        click(banner()!!.findViewById(R.id.rollbackButton))
        // Rolled back means no banner and no error-coloured Homepage design row.
        until("rolled back", 9000) { banner() == null && rows().none { it.findViewById<TextView>(R.id.taskNameTextView)?.text == "Homepage design" && rowColor() == errorColor } }
    }

    @Test
    fun futureLeaveRefusedByTheServerIsHiddenWithOkHide() {
        // The next working day: the leave can be added while the product isn't integrated with the absence planner
        for (i in 1..4) {
            click(day().findViewById(R.id.buttonNext)); idle(500)
            if (day().findViewById<View>(R.id.buttonAddLeaveRecord).isEnabled) break
        }
        // The port is kept so that the restarted server answers at the address the app already
        // uses.
        val port = server.port()
        // While the server is down, the leave and its time exist only in the app until the manual
        // sync below.
        server.stop()
        click(day().findViewById<Button>(R.id.buttonAddLeaveRecord))
        chooseLeaveType("Vacation")
        val leaveRow = { rows().firstOrNull { it.findViewById<View>(R.id.textViewLeaveTypeName) != null } }
        until("leave row") { leaveRow() != null }
        focus(time(leaveRow()!!))
        keys(R.id.button0, R.id.button4, R.id.button0, R.id.button0)
        click(keyboard().findViewById(R.id.rightButton))
        until("leave time") { text(R.id.textViewTotalTime) == "4:00" }
        // Meanwhile the product got integrated: the server keeps this user's future leave in the planner
        server = StandInServer.start("127.0.0.1", port, dataFile(data.replace("\"productIntegrated\": false", "\"productIntegrated\": true")))
        // A manual sync sends the pending leave to the restarted server.
        click(main.get().findViewById(R.id.menuSyncButton))
        val okHide = { leaveRow()?.findViewById<View>(R.id.conflictButton) }
        // The conflict button on the leave row is the OK-hide control that the test presses next.
        until("conflict", 15000) { okHide()?.visibility == View.VISIBLE }
        click(okHide()!!)
        until("hidden", 9000) { leaveRow() == null }
    }

    @Test
    fun swipeDeleteCanBeUndoneAndOtherwiseDeletes() {
        prev()
        until("rows") { rows().size == 3 }
        swipe(row("Homepage design"), -300f)
        click(row("Homepage design").findViewById(R.id.deleteRecordImageButton))
        // Deleting first shows an undo row in place of the record.
        until("undo row") { rows().any { it.findViewById<View>(R.id.undoButton) != null } }
        click(rows().first { it.findViewById<View>(R.id.undoButton) != null }.findViewById(R.id.undoButton))
        until("back") { rows().any { it.findViewById<TextView>(R.id.taskNameTextView)?.text == "Homepage design" } }
        swipe(row("Homepage design"), -300f)
        click(row("Homepage design").findViewById(R.id.deleteRecordImageButton))
        // Without undo, both the record and its undo row disappear once the undo window ends.
        until("deleted", 9000) { rows().none { it.findViewById<TextView>(R.id.taskNameTextView)?.text == "Homepage design" } && rows().none { it.findViewById<View>(R.id.undoButton) != null } }
        // 6:00 − 4:00 = 2:00 is left after the deletion.
        assertEquals("2:00", text(R.id.textViewTotalTime))

        // Paging away within the undo window deletes at once, and nothing fails when the window ends
        val errors = CopyOnWriteArrayList<Throwable>()
        // Collects Rx errors that reach the global handler; the finally block sets the handler
        // back to null.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            swipe(row("Invoice export"), -300f)
            click(row("Invoice export").findViewById(R.id.deleteRecordImageButton))
            until("undo row") { rows().any { it.findViewById<View>(R.id.undoButton) != null } }
            prev()
            // Six seconds of idling let the undo window end while another day is shown.
            idle(6000)
            // Only errors with a TaskRecordNotFoundException somewhere in their cause chain fail
            // the test; any other error is ignored.
            assertEquals(listOf<Throwable>(), errors.filter { e -> generateSequence(e) { it.cause }.any { it is Timesheet.TaskRecordNotFoundException } })
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    @Test
    fun tappingARowOpensItsRecordAndAddTaskOpensTheSelector() {
        prev()
        until("rows") { rows().size == 3 }
        click(row("Homepage design").findViewById(R.id.recordContentLayout))
        // nextStartedActivity takes the recorded intent off the queue, so each assertion sees the
        // activity started by the click just before it.
        assertEquals("TaskRecordActivity", shadowOf(main.get()).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        click(day().findViewById(R.id.buttonAddTaskRecord))
        assertEquals("TaskSelectorNavigatorActivity", shadowOf(main.get()).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
    }
}
