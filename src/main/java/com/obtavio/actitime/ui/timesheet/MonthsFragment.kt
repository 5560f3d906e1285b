/*
 * Hosts an endless pager of month pages centred on the presenter's date. Positions and dates
 * convert both ways around the middle of the adapter's count, so the middle page shows that date's
 * month. Each page gets the shared listener once it becomes the primary item, and that step also
 * refreshes the year in the title. Page selections report the new date to the presenter, and the
 * calendar and timer buttons forward their clicks to it.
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
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.presenter.timesheet.MonthsPresenter
import com.obtavio.actitime.presentation.view.timesheet.MonthsView
import com.obtavio.actitime.ui.common.setVisibility
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class MonthsFragment : BaseTimesheetFragment(), MonthsView {

    /**
     * Built in onCreate and handed only to the primary MonthFragment, so the prev and next buttons
     * on a page move this pager.
     */
    private lateinit var monthFragmentListener: ManyDaysFragment.Listener

    @InjectPresenter
    override lateinit var presenter: MonthsPresenter

    @ProvidePresenter
    fun providePresenter(): MonthsPresenter {
        // Unlike onCreateView, this reads the argument with no fallback, so the fragment must be
        // created through newInstance.
        val date = arguments!!.getSerializable("date") as LocalDate
        return MonthsPresenter(date)
    }

    companion object {
        @JvmStatic
        fun newInstance(date: LocalDate): MonthsFragment {
            val fragment = MonthsFragment()
            val args = Bundle()
            args.putSerializable("date", date)

            fragment.arguments = args

            return fragment
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        monthFragmentListener = object : ManyDaysFragment.Listener {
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

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The pager and its adapter come from super. convertDateToPosition reads presenter.date,
        // so both must be ready at this point.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        val topPanelLayout = view.findViewById<RelativeLayout>(R.id.topPanelLayout)

        topPanelLayout.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))

        view.findViewById<StartTimerButton>(R.id.startTimerButton).setOnClickListener {
            presenter.startTimerButtonClick()
        }

        // The title only shows the year that updateYear writes, so it is made unclickable and
        // drawn without icons.
        view.findViewById<Button>(R.id.actionBarTitle).isEnabled = false
        view.findViewById<Button>(R.id.actionBarTitle).setTextColor(ContextCompat.getColor(context!!, R.color.colorYearHeader))
        view.findViewById<Button>(R.id.actionBarTitle).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        val date = arguments?.getSerializable("date") as? LocalDate ?: LocalDate.now()

        // This is set before onViewCreated adds the page change listener, so the first position is
        // not reported through onCurrentDateChange.
        pager.currentItem = convertDateToPosition(date)

        return view
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<ImageButton>(R.id.calendarButton).setOnClickListener {
            presenter.onCalendarButtonClick()
        }

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                presenter.onCurrentDateChange(convertPositionToDate(position))
            }
        })
    }

    override fun createPagerAdapter(): InfinitePagerAdapter {
        return MonthsPagerAdapter(childFragmentManager)
    }

    override fun convertPositionToDate(position: Int): LocalDate {
        // The offset counts from the middle page. If count / 2 is 500, position 502 gives
        // presenter.date minus -2 months, which is two months later. minusMonths clamps the day,
        // so 31 January moved one page on becomes the last day of February.
        return presenter.date.minusMonths((pager.adapter!!.count / 2 - position).toLong())
    }

    override fun convertDateToPosition(date: LocalDate): Int {
        // ChronoUnit.MONTHS.between counts whole months only, so both ends pass through
        // DateUtil.getStartDayOfMonth first. With 15 March as presenter.date and 3 May as date,
        // the gap is 2, giving count / 2 + 2.
        return (pager.adapter!!.count / 2
                + (ChronoUnit.MONTHS.between(DateUtil.getStartDayOfMonth(presenter.date), DateUtil.getStartDayOfMonth(date))).toInt())
    }

    override fun updateYear() {
        val year: String = convertPositionToDate(pager.currentItem).year.toString()

        // setPrimaryItem calls this on every pass, so the text is replaced only when the year has
        // changed.
        if (view!!.findViewById<Button>(R.id.actionBarTitle).text != year) {
            view!!.findViewById<Button>(R.id.actionBarTitle).text = year
        }
    }

    override fun setStartTimerButtonVisibility(isVisible: Boolean) {
        view!!.findViewById<StartTimerButton>(R.id.startTimerButton).setVisibility(isVisible)
    }

    override fun setStartTimerButtonEnabled(isEnabled: Boolean) {
        view!!.findViewById<StartTimerButton>(R.id.startTimerButton).isEnabled = isEnabled
    }

    private inner class MonthsPagerAdapter(fm: FragmentManager) : InfinitePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val date = convertPositionToDate(position)
            return MonthFragment.newInstance(date)
        }

        override
        fun setPrimaryItem(container: ViewGroup, position: Int, fragment: Any) {
            super.setPrimaryItem(container, position, fragment)

            if (fragment is MonthFragment) {
                // Only the page now on screen gets the listener, so its buttons and diagram
                // columns drive this pager and presenter.
                fragment.setListener(monthFragmentListener)
            }

            updateYear()
        }
    }
}
