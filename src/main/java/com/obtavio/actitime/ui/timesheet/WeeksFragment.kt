/*
 * Hosts a pager of weekly timesheet pages that can be swiped without end. Position count/2 stands
 * for the presenter's date, and each step left or right moves one week. Each page is a
 * WeekFragment made by the inner adapter. When a page becomes primary, it gets the shared
 * listener, so its prev/next buttons move this pager and its column taps reach the presenter. Page
 * changes report the new date to the presenter, and the title shows the month of the visible week.
 */
package com.obtavio.actitime.ui.timesheet

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.presenter.timesheet.WeeksPresenter
import com.obtavio.actitime.presentation.view.timesheet.WeeksView
import com.obtavio.actitime.ui.common.setVisibility
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class WeeksFragment : BaseTimesheetFragment(), WeeksView {

    companion object {
        @JvmStatic
        fun newInstance(date: LocalDate): WeeksFragment {
            return WeeksFragment().apply {
                arguments = Bundle().apply { putSerializable("date", date) }
            }
        }
    }

    @InjectPresenter
    override lateinit var presenter: WeeksPresenter

    private lateinit var weekFragmentListener : ManyDaysFragment.Listener

    @ProvidePresenter
    fun providePresenter(): WeeksPresenter {
        // Unlike onCreateView, this requires the argument and throws if newInstance was not used.
        val date = arguments!!.getSerializable("date") as LocalDate
        return WeeksPresenter(date)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, so it exists before the adapter's setPrimaryItem hands it to the
        // first page.
        weekFragmentListener = object : ManyDaysFragment.Listener {
        override fun onNextPageButtonClick() {
            pager.next()
        }

        override fun onPrevPageButtonClick() {
            pager.prev()
        }
        
        override fun onDiagramColumnClick(date: LocalDate) {
            presenter.onDiagramColumnClick(date)
        }
    }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent view is assumed to hold the pager, since pager is used below right after this
        // call.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        (view.findViewById<RelativeLayout>(R.id.topPanelLayout))
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        view.findViewById<StartTimerButton>(R.id.startTimerButton).setOnClickListener {
            presenter.startTimerButtonClick()
        }
        view.findViewById<Button>(R.id.actionBarTitle).setOnClickListener {
            val date = getBaseWeekDate()
            // Opens the months screen as a new root, centred on the middle day of the visible
            // week.
            Navigation.router.newRootScreen("MONTHS_FRAGMENT", date)
        }

        // Maps the requested date, or today, to its pager index. Any day in the same week lands on
        // the same page.
        pager.setCurrentItem(convertDateToPosition(arguments?.getSerializable("date") as? LocalDate ?: LocalDate.now()))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<ImageButton>(R.id.calendarButton).setOnClickListener {
            presenter.onCalendarButtonClick()
        }
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Reports the date of the newly selected page to the presenter.
                presenter.onCurrentDateChange(convertPositionToDate(position))
            }
        })
    }

    override fun createPagerAdapter(): InfinitePagerAdapter = WeeksPagerAdapter(childFragmentManager)

    override fun convertPositionToDate(position: Int): LocalDate {
        // Positions are offsets in weeks from the centre index. With count 1000, position 502
        // gives diff -2, so the result is the presenter's date plus two weeks.
        val diff = pager.adapter!!.count/2 - position
        // The result keeps the presenter date's weekday and is not snapped to the start of the
        // week.
        return presenter.date.minusWeeks(diff.toLong())
    }

    override fun convertDateToPosition(date: LocalDate): Int {
        // Both dates are snapped to the start of their weeks, so the week count between them is a
        // whole number. With the centre at 500, a date two weeks after the base gives 502.
        val baseWeekDate = DateUtil.getStartWeekDate(presenter.date, presenter.getWeekStartDay())
        val currentWeekDate = DateUtil.getStartWeekDate(date, presenter.getWeekStartDay())
        return pager.adapter!!.count/2 + ChronoUnit.WEEKS.between(baseWeekDate, currentWeekDate).toInt()
    }

    override fun updateMonth() {
        (view!!.findViewById<Button>(R.id.actionBarTitle))?.let {
            val monthName = DateUtil.formatDate(getBaseWeekDate(), "MMMM")
            // The title text is only written when the month name has changed.
            if ((view!!.findViewById<Button>(R.id.actionBarTitle)).text != monthName)
                (view!!
                    .findViewById<Button>(R.id.actionBarTitle)).text = monthName
        }

    }

    override fun setStartTimerButtonVisibility(isVisible: Boolean) =
        view!!.findViewById<StartTimerButton>(R.id.startTimerButton).setVisibility(isVisible)

    override fun setStartTimerButtonEnabled(isEnabled: Boolean) {
        view!!.findViewById<StartTimerButton>(R.id.startTimerButton).isEnabled = isEnabled
    }

    private fun getBaseWeekDate(): LocalDate {
        val date = convertPositionToDate(pager.currentItem)
        val baseWeekDate = DateUtil.getStartWeekDate(date, presenter.getWeekStartDay())
        // Week start plus 3 days is the fourth day of a 7-day week. A week that spans two months
        // is therefore named after the month that holds its middle day. For example, a week
        // starting on the 29th of a 31-day month is named after the next month.
        return baseWeekDate.plusDays(3)
    }

    private inner class WeeksPagerAdapter(fm: FragmentManager) :
        InfinitePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Each page's date is derived from its position, so pages need no stored state.
            val date = convertPositionToDate(position)
            val fragment = WeekFragment.newInstance(date)
            return fragment
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, fragment: Any) {
            super.setPrimaryItem(container, position, fragment)
            (fragment as? WeekFragment)?.setListener(weekFragmentListener)
            // Refreshes the title each time a page becomes primary, including the first page
            // shown.
            updateMonth()
        }
    }
}
