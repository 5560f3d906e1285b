/*
 * Moves the main screen of a signed-in app from day to week to month view by clicking the title,
 * and pages each view with its prev and next buttons. Clicking a diagram column opens that
 * column's day from a week, or its week from a month. Each switch puts a new root fragment into
 * fragment_container, and each root keeps its pages as child fragments. page() and pageDate() pick
 * the visible page and read its "date" argument. Every step waits through app.idle with a
 * condition, because switches and paging finish asynchronously.
 */
package com.obtavio.actitime.ui.timesheet

import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.SignedInApp.Companion.text
import com.obtavio.actitime.presentation.common.DateUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import java.util.Locale

/** The day, week and month views as the main screen of a signed-in app switches and pages them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class TimesheetViewsTest {
    private lateinit var app: SignedInApp
    private val today = LocalDate.now()

    @Before
    fun setUp() {
        // A new SignedInApp for each test, stopped again in tearDown.
        app = SignedInApp()
    }

    @After
    fun tearDown() = app.stop()

    private fun root(): Fragment = app.main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    /** The page the root view's pager shows, once it has its view. */
    private inline fun <reified T : Fragment> page(): T = root().childFragmentManager.fragments
            .filterIsInstance<T>().first { it.userVisibleHint && it.view != null }

    /**
     * Null until a visible page has its view, which lets the waits poll on it. The date comes from
     * the fragment's "date" argument.
     */
    private inline fun <reified T : Fragment> pageDate() =
            root().childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.userVisibleHint && it.view != null }
                    ?.arguments?.getSerializable("date") as LocalDate?

    private fun click(view: View) {
        view.performClick()
        app.idle()
    }

    /**
     * Waits until the diagram has at least one column view, then returns the columns in child
     * order, so index 2 is the third column.
     */
    private fun columns(page: Fragment): List<ManyDaysStatsDiagramColumn> {
        // Assigned inside the idle condition; by the time idle returns, it holds the non-empty
        // list.
        lateinit var found: List<ManyDaysStatsDiagramColumn>
        app.idle {
            val diagram = page.view!!.findViewById<ManyDaysStatsDiagram>(R.id.statsDiagram)
            found = (0 until diagram.childCount).map { diagram.getChildAt(it) }.filterIsInstance<ManyDaysStatsDiagramColumn>()
            found.isNotEmpty()
        }
        return found
    }

    /**
     * The week holding today reads "Current week". Any other week shows its start date and the
     * date six days later, seven days inclusive.
     */
    private fun weekText(date: LocalDate, weekStart: LocalDate) = if (date == today) "Current week" else
        "${DateUtil.formatDate(weekStart, "MMM dd")} - ${DateUtil.formatDate(weekStart.plusDays(6), "MMM dd")}"

    @Test
    fun titlesSwitchDayToWeekToMonthPagesMoveAndColumnsOpenTheirWeekOrDay() {
        assertEquals(DaysFragment::class.java, root().javaClass)
        // the up arrow and the title fit the top bar
        val title = root().view!!.findViewById<Button>(R.id.actionBarTitle)
        // The top and bottom padding plus one line must fit within the button's height, so the
        // title is not clipped.
        assertTrue(title.compoundPaddingTop + title.lineHeight + title.compoundPaddingBottom <= title.height)
        click(root().view!!.findViewById(R.id.actionBarTitle))
        app.idle { root() is WeeksFragment && pageDate<WeekFragment>() == today }
        // The week start day comes from the presenter, so the expected week boundaries match the
        // ones the app computes.
        val weekStartDay = (root() as WeeksFragment).presenter.getWeekStartDay()
        val thisWeek = DateUtil.getStartWeekDate(today, weekStartDay)
        app.idle { page<WeekFragment>().view!!.text(R.id.textViewDate) == "Current week" }

        click(page<WeekFragment>().view!!.findViewById(R.id.buttonPrev))
        app.idle { pageDate<WeekFragment>() == today.minusWeeks(1) }
        app.idle { page<WeekFragment>().view!!.text(R.id.textViewDate) == weekText(today.minusWeeks(1), thisWeek.minusWeeks(1)) }
        click(page<WeekFragment>().view!!.findViewById(R.id.buttonNext))
        app.idle { pageDate<WeekFragment>() == today }

        // the week's third column opens its day, which pages on to the next day and back
        click(columns(page<WeekFragment>())[2])
        app.idle { root() is DaysFragment && pageDate<DayFragment>() == thisWeek.plusDays(2) }
        click(page<DayFragment>().view!!.findViewById(R.id.buttonNext))
        app.idle { pageDate<DayFragment>() == thisWeek.plusDays(3) }
        click(page<DayFragment>().view!!.findViewById(R.id.buttonPrev))
        app.idle { pageDate<DayFragment>() == thisWeek.plusDays(2) }

        // day → week → month
        click(root().view!!.findViewById(R.id.actionBarTitle))
        // After leaving the day view, only the presence of a week page is checked, not its date.
        app.idle { root() is WeeksFragment && pageDate<WeekFragment>() != null }
        click(root().view!!.findViewById(R.id.actionBarTitle))
        app.idle { root() is MonthsFragment && pageDate<MonthFragment>() != null }
        // The month is read from the page rather than computed, because the day shown before the
        // switch was not today.
        val month = pageDate<MonthFragment>()!!
        fun monthName(date: LocalDate) = date.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
        app.idle { page<MonthFragment>().view!!.text(R.id.textViewDate) == monthName(month) }
        click(page<MonthFragment>().view!!.findViewById(R.id.buttonPrev))
        app.idle { pageDate<MonthFragment>() == month.minusMonths(1) }
        app.idle { page<MonthFragment>().view!!.text(R.id.textViewDate) == monthName(month.minusMonths(1)) }
        click(page<MonthFragment>().view!!.findViewById(R.id.buttonNext))
        app.idle { pageDate<MonthFragment>() == month }

        // the month's second column opens its week
        val secondWeek = DateUtil.getStartWeekDate(month.withDayOfMonth(1), weekStartDay).plusWeeks(1)
        click(columns(page<MonthFragment>())[1])
        app.idle { root() is WeeksFragment && pageDate<WeekFragment>() != null }
        val shown = pageDate<WeekFragment>()!!
        // Compared by week start, so any date inside that week passes.
        assertEquals(secondWeek, DateUtil.getStartWeekDate(shown, weekStartDay))
        app.idle { page<WeekFragment>().view!!.text(R.id.textViewDate) == weekText(shown, secondWeek) }
    }
}
