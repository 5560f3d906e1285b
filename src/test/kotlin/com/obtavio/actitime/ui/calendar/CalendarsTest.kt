/*
 * Tests ChooseDateActivity and SetDeadlineFragment with a user signed in through ModelTestSetup.
 * Each calendar reports to a result listener registered on a Navigation router under a request
 * code. Every result is appended to results, so the list shows both what each closing gave back
 * and how many results there were. tapSecondRow sends a real touch pair to a month view and works
 * out the date the tap should pick, which the tests compare with the result.
 * DeadlineFromTaskEditorTest also uses tapSecondRow.
 */
package com.obtavio.actitime.ui.calendar

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.model.ModelTestSetup
import com.obtavio.actitime.model.ModelTestSetup.login
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.calendar.CalendarResult
import com.obtavio.actitime.presentation.presenter.calendar.ChooseDatePresenter
import com.obtavio.actitime.presentation.presenter.calendar.SetDeadlinePresenter
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.Screens
import com.obtavio.actitime.ui.calendar.item.BaseMonthItem
import com.obtavio.actitime.ui.common.MeasureUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

/**
 * The date chooser and the deadline calendar of a signed-in user: picks by touch, and what each
 * closing gives back to the screen that opened it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarsTest {
    private lateinit var server: StandInServer
    /**
     * Collects results from every calendar opened in one test; JUnit creates a new instance, and
     * so a new list, for each test.
     */
    private val results = mutableListOf<Any?>()

    @Before
    fun setUp() {
        server = ModelTestSetup.init(RuntimeEnvironment.getApplication())
        login(server.url())
    }

    @After
    fun tearDown() = server.stop()

    private fun idle() = Screens.idle(500)

    private fun waitFor(condition: () -> Boolean) = Screens.waitFor("the calendar", condition)

    /**
     * The listener is registered under the code before the activity is built, so no result given
     * during setup is lost. setup() takes the activity through its start-up lifecycle before it is
     * returned.
     */
    private fun chooser(date: LocalDate, code: Int): ChooseDateActivity {
        Navigation.router.setResultListener(code) { results.add(it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChooseDateActivity::class.java)
                .putExtra(ChooseDateActivity.CONFIGURATOR, ChooseDatePresenter.Configurator(date, code))
        return Robolectric.buildActivity(ChooseDateActivity::class.java, intent).setup().get()
    }

    /**
     * A ViewPager's children do not come in tab order, so the page is found by the type of its
     * list's adapter. single() fails if that page is not among the children or is there twice.
     */
    private fun ViewPager.listOfPage(page: Int): RecyclerView = (0 until childCount)
            .map { getChildAt(it).findViewById<RecyclerView>(R.id.calendarRecyclerView) }.single { pageOf(it) == page }

    /**
     * Maps the month adapter to 0 and the week adapter to 1; any other adapter counts as the day
     * page, 2. This matches the tab order Month, Week, Day.
     */
    private fun pageOf(list: RecyclerView) = when (list.adapter) {
        is com.obtavio.actitime.ui.calendar.adapter.MonthCalendarAdapter -> 0
        is com.obtavio.actitime.ui.calendar.adapter.WeekCalendarAdapter -> 1
        else -> 2
    }

    @Test
    fun chooserOpensOnTheWeekTabAndAPickedWeekGoesBackToTheWeeks() {
        val date = LocalDate.now().withDayOfMonth(1)
        val activity = chooser(date, 7)
        val tabs = activity.findViewById<TabLayout>(R.id.calendarsTabLayout)
        assertEquals(listOf("Month", "Week", "Day"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = activity.findViewById<ViewPager>(R.id.calendarsViewPager)
        // Opened on the first of this month with code 7, the chooser shows the Week tab.
        assertEquals(1, pager.currentItem)

        // The tap on the week page's month view gives back the picked date tagged WEEKS_FRAGMENT
        // and closes the chooser.
        val picked = tapSecondRow(pager.listOfPage(1), date)
        assertEquals(listOf(CalendarResult(picked, "WEEKS_FRAGMENT")), results)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun todayGivesTodayForTheDaysWhileBackAndTheShadowCloseWithoutAResult() {
        val today = chooser(LocalDate.now(), 6)
        // Opened on today with code 6, the chooser shows the Day tab.
        assertEquals(2, today.findViewById<ViewPager>(R.id.calendarsViewPager).currentItem)
        // The Day tab's bottom button gives back today's date tagged DAYS_FRAGMENT.
        today.findViewById<View>(R.id.dayCalendarBottomButtonContainer).performClick()
        idle()
        assertEquals(listOf(CalendarResult(LocalDate.now(), "DAYS_FRAGMENT")), results)
        assertTrue(today.isFinishing)

        // Back and a tap on the shadow view both close a chooser, but neither adds a result, so
        // results still holds only the earlier one.
        val back = chooser(LocalDate.now(), 8)
        back.onBackPressed()
        idle()
        val shadow = chooser(LocalDate.now(), 8)
        shadow.findViewById<View>(R.id.shadowView).performClick()
        idle()
        assertTrue(back.isFinishing && shadow.isFinishing)
        assertEquals(1, results.size)
    }

    @Test
    fun deadlineCalendarGivesThePickedDateNoneOrTheOldOne() {
        val old = LocalDate.now().withDayOfMonth(1)
        // The router name must match the one in the fragment's Configurator for its results to
        // reach this listener.
        Navigation.getRouter("deadline").setResultListener(9) { results.add(it) }
        // A plain AppCompatActivity hosts the fragment. commitNow attaches it at once, so its view
        // exists for the tap.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SetDeadlineFragment.newInstance(SetDeadlinePresenter.Configurator("deadline", old))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // Picking a date, tapping the bottom button and pressing back give the picked date, null
        // and the old deadline, in that order.
        val picked = tapSecondRow(fragment.view!!.findViewById(R.id.dayCalendarRecyclerView), old)
        fragment.view!!.findViewById<View>(R.id.dayCalendarBottomButtonContainer).performClick()
        fragment.onBackPressed()
        assertEquals(listOf(picked, null, old), results)
    }
}

/** Taps the 4th cell of the 2nd row of [date]'s month in [list]; gives the date under it. */
internal fun tapSecondRow(list: RecyclerView, date: LocalDate): LocalDate {
    // Waits until the month view for date's month and year is attached and laid out (width above
    // 0), since the touch position depends on its width.
    lateinit var item: BaseMonthItem
    Screens.waitFor("the month") {
        (0 until list.childCount).map { list.getChildAt(it) as BaseMonthItem }
                .firstOrNull { it.month == date.month && it.year == date.year && it.width > 0 }?.also { item = it } != null
    }
    // Integer division gives the width of one day column. For a width of 700, cell is 100, x is
    // 350 (the middle of the 4th column) and y is sp(36) plus 120.
    val cell = item.width / 7
    val x = cell * 3.5f
    // The y position skips a 36 sp band at the top, then goes 1.5 times a row height of 0.8 cell.
    val y = MeasureUtil.sp(36, item.resources) + cell * 0.8f * 1.5f
    // The down and up events share the same down time and position, 50 ms apart, so the view takes
    // them as one tap.
    val time = SystemClock.uptimeMillis()
    item.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    item.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    Screens.idle(500)
    // The second row starts on day 8 - startOffset, and the 4th cell adds 3. With startOffset 2
    // the picked date is day 7 + 3 - 2 + 1 = 9.
    return LocalDate.of(date.year, date.month, 7 + 3 - item.startOffset + 1)
}
