/*
 * Tests the week and month pages of a signed-in user against a local server seeded in setUp with
 * records in the current week. setUp replaces the records of the shipped data, restarts the server
 * with them and logs in, so each test starts from the same data. show hosts a page in a fresh
 * activity, and waitFor holds the assertions until the page has loaded. The week test also pushes
 * a change the server refuses, then checks totals, day columns and the listener calls. The month
 * test checks which days count and how many week columns appear.
 */
package com.obtavio.actitime.ui.timesheet

import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.model.ModelTestSetup
import com.obtavio.actitime.model.ModelTestSetup.bg
import com.obtavio.actitime.model.ModelTestSetup.login
import com.obtavio.actitime.model.ModelTestSetup.sync
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.Screens
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

/**
 * Week and month pages of a signed-in user, against the stand-in seeded with this week's records:
 * 6:00 of work and a lock and an approval on its Monday, 8:00 of leave on its Tuesday.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeekAndMonthTest {
    private lateinit var server: StandInServer
    /**
     * The Monday of the current week, or today if today is a Monday; every seeded date and
     * expected column is derived from it.
     */
    private val monday by lazy { LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) }

    @Before
    fun setUp() {
        server = ModelTestSetup.init(RuntimeEnvironment.getApplication())
        // The server that init returns is stopped so that a new one can start with the seeded
        // records instead of the shipped ones.
        server.stop()
        // Builds one JSON record from key/value pairs.
        fun record(vararg pairs: Pair<String, Any>) = JSONObject().apply { pairs.forEach { put(it.first, it.second) } }
        // Keeps the shipped data but overwrites its record lists: 240 + 120 = 360 minutes of work
        // on Monday, 480 minutes of leave on Tuesday, no overtime, one approval, and Monday among
        // the locked dates.
        val data = JSONObject(ModelTestSetup.shippedData())
                .put("ttRecords", JSONArray(listOf(record("userId" to 1, "date" to "$monday", "taskId" to 1, "spent" to 240),
                        record("userId" to 1, "date" to "$monday", "taskId" to 7, "spent" to 120))))
                .put("leaveRecords", JSONArray(listOf(record("userId" to 1, "date" to "${monday.plusDays(1)}", "typeId" to 1, "time" to 480))))
                .put("overtimeRecords", JSONArray())
                .put("approvals", JSONArray(listOf(record("userId" to 1, "date" to "$monday", "status" to 2))))
                .put("locks", record("lockTillDate" to "2000-01-01", "lockedDates" to JSONArray(listOf("$monday"))))
        server = ModelTestSetup.startServer(data.toString())
        // Signs in against the restarted server, so both tests read the seeded records.
        login(server.url())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * commitNow adds the fragment synchronously, so its view exists when it is returned.
     */
    private fun show(fragment: Fragment): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.view!!
    }

    /**
     * The condition is what the page shows once loaded; Screens.idle(200) follows so that work
     * still running can finish before assertions read the view.
     */
    private fun waitFor(condition: () -> Boolean) {
        Screens.waitFor("the view", condition)
        Screens.idle(200)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns the value text of a stats row, or null when the row is not visible, so a hidden row
     * fails a time comparison.
     */
    private fun View.row(id: Int) = findViewById<View>(id).run { if (visibility == View.VISIBLE) text(R.id.textViewStatsValue) else null }

    @Test
    fun weekShowsItsTotalsAndMarksAndItsColumnsAndButtonsReachThePager() {
        // a change the server refuses (Monday is locked) leaves a conflict on Monday
        bg { Timesheet.createTaskRecord(monday, 2, 30 * 60L, "") }
        sync()
        val week = WeekFragment.newInstance(monday)
        val view = show(week)
        // The diagram holds other children beside its columns, which is why columns are filtered
        // by type below.
        waitFor { view.text(R.id.textViewTotal).isNotEmpty() && view.findViewById<ManyDaysStatsDiagram>(R.id.statsDiagram).childCount > 7 }

        assertEquals("Current week", view.text(R.id.textViewDate))
        // 6:00 seeded work + 0:30 refused change + 8:00 leave = 14:30, so the refused record still
        // counts in the totals.
        assertEquals("14:30", view.text(R.id.textViewTotal))
        assertEquals("6:30", view.row(R.id.workingTimeStatsRow))
        assertEquals("8:00", view.row(R.id.leaveTimeStatsRow))
        assertEquals("Approved", view.text(R.id.textViewApprovalStatus))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.textViewApprovalStatus).visibility)

        val columns = (0 until view.findViewById<ManyDaysStatsDiagram>(R.id.statsDiagram).childCount)
                .map { view.findViewById<ManyDaysStatsDiagram>(R.id.statsDiagram).getChildAt(it) }
                .filterIsInstance<ManyDaysStatsDiagramColumn>()
        assertEquals(7, columns.size)
        val mondayColumn = columns[0]
        // Zero-width spaces in the column text are removed before comparing.
        assertEquals("6:30", mondayColumn.text(R.id.textViewTotalTime).replace("\u200B", ""))
        assertEquals(View.VISIBLE, mondayColumn.findViewById<View>(R.id.lockIcon).visibility)
        assertEquals(View.GONE, columns[1].findViewById<View>(R.id.lockIcon).visibility)
        // Monday's column takes the conflict colour because the server refused the change made for
        // that day.
        assertEquals(ContextCompat.getColor(view.context, R.color.colorDaysDiagramConflict), (mondayColumn.background as ColorDrawable).color)
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so a Wednesday gives index 2;
        // only that column should show the triangle.
        val todayIndex = LocalDate.now().dayOfWeek.value - 1
        assertEquals(listOf(todayIndex), columns.indices.filter { columns[it].findViewById<View>(R.id.blackTriangle).visibility == View.VISIBLE })

        val heard = mutableListOf<Any>()
        val listener = object : ManyDaysFragment.Listener {
            override fun onNextPageButtonClick() { heard.add("next") }
            override fun onPrevPageButtonClick() { heard.add("prev") }
            override fun onDiagramColumnClick(date: LocalDate) { heard.add(date) }
        }
        week.setListener(listener)
        columns[2].performClick()
        view.findViewById<View>(R.id.buttonPrev).performClick()
        view.findViewById<View>(R.id.buttonNext).performClick()
        // The calls are heard in click order; clicking column 2 reports Monday + 2 days.
        assertEquals(listOf(monday.plusDays(2), "prev", "next"), heard)
    }

    @Test
    fun monthSumsItsOwnDaysInWeekColumns() {
        val month = MonthFragment.newInstance(monday)
        val view = show(month)
        waitFor { view.text(R.id.textViewTotal).isNotEmpty() && view.findViewById<ManyDaysStatsDiagram>(R.id.statsDiagram).childCount > 4 }

        // The week can straddle two months, so only seeded days in Monday's month count; if Monday
        // is the 31st, Tuesday's 480 drops out and the total is 6:00.
        val inMonth = listOf(monday, monday.plusDays(1)).filter { it.month == monday.month }
        val expected = (if (monday in inMonth) 360 else 0) + (if (monday.plusDays(1) in inMonth) 480 else 0)
        assertEquals("%d:%02d".format(expected / 60, expected % 60), view.text(R.id.textViewTotal))
        assertEquals(monday.month.getDisplayName(org.threeten.bp.format.TextStyle.FULL, java.util.Locale.getDefault()), view.text(R.id.textViewDate))

        val diagram = view.findViewById<ManyDaysStatsDiagram>(R.id.statsDiagram)
        val columns = (0 until diagram.childCount).map { diagram.getChildAt(it) }.filterIsInstance<ManyDaysStatsDiagramColumn>()
        // The columns span from the Monday on or before the 1st to the Sunday on or after the last
        // day; a 31-day month starting on a Monday gives 35 days, so 5 columns.
        val first = monday.withDayOfMonth(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val last = monday.withDayOfMonth(monday.lengthOfMonth()).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
        assertEquals((org.threeten.bp.temporal.ChronoUnit.DAYS.between(first, last) + 1).toInt() / 7, columns.size)
        assertEquals("Week", columns[0].text(R.id.textViewBottomFirst))
        // The first column is labelled with the day numbers of its Monday and Sunday, joined by an
        // en dash.
        assertEquals("${first.dayOfMonth}–${first.plusDays(6).dayOfMonth}", columns[0].text(R.id.textViewBottomSecond))
    }
}
