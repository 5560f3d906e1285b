/*
 * Shows a date picker with three swipeable calendar pages (month, week, day) and forwards every
 * user action to ChooseDatePresenter, which drives the screen back through the ChooseDateView
 * methods. The presenter is built from a Configurator parcelable read from the launching intent.
 * Each mode has one lazily created adapter, which is attached to a page's RecyclerView when the
 * pager instantiates that page. Lists and the selected date can therefore be submitted before or
 * after the page exists. Navigation commands are taken only while the activity holds the
 * navigator, and only Back is acted on, by finishing.
 */
package com.obtavio.actitime.ui.calendar

import android.arch.paging.PagedList
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.calendar.ChooseDatePresenter
import com.obtavio.actitime.presentation.view.calendar.ChooseDateView
import com.obtavio.actitime.ui.calendar.adapter.DayCalendarAdapter
import com.obtavio.actitime.ui.calendar.adapter.MonthCalendarAdapter
import com.obtavio.actitime.ui.calendar.adapter.WeekCalendarAdapter
import com.obtavio.actitime.ui.common.BaseActivity
import com.obtavio.actitime.ui.common.inflate
import com.obtavio.actitime.ui.common.setVisibility
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlinx.android.synthetic.main.activity_choose_date.*
import kotlinx.android.synthetic.main.layout_calendar.view.*

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

/**
 * Choose date activity.
 */
class ChooseDateActivity : BaseActivity(), ChooseDateView {

    companion object {

        /**
         * Intent extra key under which the caller must put a ChooseDatePresenter.Configurator.
         */
        const val CONFIGURATOR = "CONFIGURATOR"
    }


    @InjectPresenter
    override lateinit var presenter: ChooseDatePresenter


    private val mViewPagerAdapter: CalendarsAdapter by lazy {
        CalendarsAdapter()
    }

    /**
     * Each adapter's click callback passes the tapped date to the presenter handler for its own
     * mode.
     */
    private val mDayCalendarAdapter: DayCalendarAdapter by lazy {
        DayCalendarAdapter { localDate -> presenter.onDayClick(localDate) }
    }

    private val mWeekCalendarAdapter: WeekCalendarAdapter by lazy {
        WeekCalendarAdapter { localDate -> presenter.onWeekClick(localDate) }
    }

    private val mMonthCalendarAdapter: MonthCalendarAdapter by lazy {
        MonthCalendarAdapter { localDate -> presenter.onMonthClick(localDate) }
    }

    private val mNavigator: Navigator by lazy {
        object : Navigator {
            override fun applyCommands(commands: Array<out Command>?) {
                if (commands != null) {
                    for (command in commands) {
                        // Only Back is handled. Any other command is ignored.
                        when (command) {
                            is Back -> finish()
                        }
                    }
                }
            }
        }
    }


    @ProvidePresenter
    fun providePresenter(): ChooseDatePresenter {
        // If the extras are missing or the value is not a Configurator, this throws while the
        // presenter is being created.
        val configurator = intent.extras.getParcelable<Parcelable>(CONFIGURATOR) as ChooseDatePresenter.Configurator

        return ChooseDatePresenter(configurator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_choose_date)

        // When saved state is present, the activity finishes at once instead of restoring the
        // picker.
        if (savedInstanceState != null) {
            finish()
        }

        calendarsViewPager.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {

                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    // Swipes and tab taps both end here, keeping the presenter's current page in
                    // sync with the pager.
                    override fun onPageSelected(position: Int) {
                        presenter.onCurrentPageChanged(position)
                        updateCalendarTitlesVisibility(position)
                    }

                }
                )

        calendarsViewPager.adapter = mViewPagerAdapter
        calendarsTabLayout.setupWithViewPager(calendarsViewPager)
        // A limit of 5 exceeds the 3 pages, so every page stays instantiated and keeps its adapter
        // attached.
        calendarsViewPager.offscreenPageLimit = 5

        shadowView.setOnClickListener { presenter.onShadowClick() }
        // The presenter is told when the root layout reports that its top panel has been hidden.
        chooseDateRootRelativeLayout.onPanelHidden = { presenter.onTopPanelHidden() }
        dayCalendarBottomButtonContainer.setOnClickListener{ presenter.onTodayButtonClick() }
    }

    override fun onResume() {
        super.onResume()

        // The navigator is held only between onResume and onPause, so Back commands reach this
        // activity only in that window.
        Navigation.navigatorHolder.setNavigator(mNavigator)
    }

    override fun onPause() {
        Navigation.navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun finish() {
        // The navigator is removed here as well, because finishing can begin while the activity is
        // still resumed.
        Navigation.navigatorHolder.removeNavigator()
        super.finish()

        // Zero resources turn off the window exit transition, leaving only the shadow and panel
        // animations.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        // Back does not close the screen directly. It finishes only if the presenter sends Back
        // through the navigator.
        presenter.onBackPressed()
    }


    /**
     * Sets shadow visibility.
     *
     * @param isVisible       Is shadow visible.
     * @param onEndAnimation  Callback on end animation.
     */
    override fun setShadowVisibility(isVisible: Boolean, onEndAnimation: (() -> Unit)?){
        // Alpha goes from 0 to 1 when showing and from 1 to 0 when hiding.
        val animation = AlphaAnimation(if (isVisible) 0f else 1f, if (isVisible) 1f else 0f)

        // fillAfter keeps the end alpha after the 300 ms run, so a hidden shadow stays
        // transparent.
        animation.fillAfter = true
        animation.isFillEnabled = true
        animation.duration = 300

        // The end callback is attached only when hiding. When showing, onEndAnimation is ignored.
        if (!isVisible){
            animation.setAnimationListener(object : Animation.AnimationListener{

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    if (onEndAnimation != null) {
                        onEndAnimation()
                    }
                }

                override fun onAnimationStart(animation: Animation?) {}

            })
        }

        shadowView.startAnimation(animation)
    }

    /**
     * Sets top panel visibility.
     *
     * @param isVisible Is top panel visible.
     */
    override fun setTopPanelOpened(isVisible: Boolean) {
         // The panel slides vertically by its own height, from -1 (fully above) to 0 when opening
         // and from 0 to -1 when closing. The x offset stays 0.
         val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF,
                if (isVisible) -1f else 0f, Animation.RELATIVE_TO_SELF,
                if (isVisible) 0f else -1f
        )
        animation.duration = 300
        animation.isFillEnabled = true
        // fillAfter holds the final offset, so a closed panel stays drawn above its place.
        animation.fillAfter = true

        chooseDateRootLinearLayout.startAnimation(animation)
    }


    override fun setSelectedDate(date: LocalDate?) {
        // The same date, or null, is set on all three adapters so every mode shows the same
        // selection.
        mDayCalendarAdapter.selectedDate = date
        mWeekCalendarAdapter.selectedDate = date
        mMonthCalendarAdapter.selectedDate = date
    }

    override fun setDayOfWeekTitles(daysOfWeek: List<DayOfWeek>) {
        calendarTitles.daysOfWeek = daysOfWeek
    }

    override fun setDaysCalendarPagedList(months: PagedList<DayCalendarAdapter.MonthViewEntity>) {
        mDayCalendarAdapter.submitList(months)
    }

    override fun setWeeksCalendarPagedList(months: PagedList<WeekCalendarAdapter.MonthViewEntity>,
                                           weekStartDay: DayOfWeek) {
        // The week start day is set before the list is submitted, so rows bound from the new list
        // use it.
        mWeekCalendarAdapter.weekStartDay = weekStartDay
        mWeekCalendarAdapter.submitList(months)
    }

    override fun setMonthsCalendarPagedList(years: PagedList<Int>) {
        mMonthCalendarAdapter.submitList(years)
    }

    override fun setCurrentPage(position: Int) {
        // The pager is moved only when the position differs. Titles are updated in either case,
        // covering calls where the pager is not moved.
        if (calendarsViewPager.currentItem != position){
            calendarsViewPager.currentItem = position
        }

        updateCalendarTitlesVisibility(position)
    }


    /**
     * Updates calendar titles visibility.
     *
     * @param position  Selected calendar position.
     */
    private fun updateCalendarTitlesVisibility(position: Int){
        // Position 0 is the month page, which hides the day-of-week header. Week (1) and day (2)
        // show it.
        daysOfTheWeekSpacer.setVisibility(position != 0)
        calendarTitles.setVisibility(position != 0)
    }


    /**
     * Calendars adapter.
     */
    private inner class CalendarsAdapter : PagerAdapter() {

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val layout = collection.inflate(R.layout.layout_calendar)

            // Change animations are turned off, so rebinding an item, for example after a new
            // selected date, does not play the change animation. The cast expects the
            // RecyclerView's item animator to be a SimpleItemAnimator.
            layout.calendarRecyclerView.setHasFixedSize(true)
            (layout.calendarRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Page order is 0 month, 1 week, and any other position day. This matches getPageTitle
            // and the count of 3.
            layout.calendarRecyclerView.adapter = when(position){
                0 -> mMonthCalendarAdapter
                1 -> mWeekCalendarAdapter
                else -> mDayCalendarAdapter
            }

            // The page must be added to the container here, because destroyItem removes the same
            // view.
            collection.addView(layout)

            return layout
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun getCount(): Int {
            return 3
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the inflated layout itself as the page key, so comparing the
            // view with that key is enough.
            return view == obj
        }

        override fun getPageTitle(position: Int): String {
            return getString(when(position){
                0 -> R.string.month
                1 -> R.string.week
                else -> R.string.day
            })
        }
    }

}
