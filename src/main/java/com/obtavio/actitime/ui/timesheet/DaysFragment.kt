/*
 * Shows one day per page in an endlessly scrolling pager and forwards user actions to
 * DaysPresenter, which calls back through the DaysView methods to toggle the undo panel and the
 * start-timer button. Page positions map to dates by their offset from the adapter's middle page,
 * so convertPositionToDate and convertDateToPosition undo each other. Each page is a DayFragment
 * built by DaysPagerAdapter. When a page becomes primary, it gets the shared listener and the
 * shared TimeKeyboard, and it supplies the pager's disabled-scrolling position. The listener is
 * created in onCreate, before any page can be bound to it.
 */
package com.obtavio.actitime.ui.timesheet

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.presenter.timesheet.DaysPresenter
import com.obtavio.actitime.presentation.view.timesheet.DaysView
import com.obtavio.actitime.ui.common.AnimationUtil
import com.obtavio.actitime.ui.common.MeasureUtil
import com.obtavio.actitime.ui.common.TimeKeyboard
import com.obtavio.actitime.ui.common.isVisible
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class DaysFragment : BaseTimesheetFragment(), DaysView, OnBackPressedListener {
    @InjectPresenter
    override lateinit var presenter: DaysPresenter

    /**
     * Holds only the latest show animation, so that a later hide request can cancel it before it
     * fades the button in.
     */
    private var showStartTimerButtonAnimation: Animation? = null
    /**
     * Read lazily because resources are only reachable once the fragment is attached; it is used
     * as an animation start offset in milliseconds.
     */
    private val mCloseTimerDelay by lazy { resources.getInteger(R.integer.close_timer_delay).toLong() }
    /**
     * Relays day-page events to the presenter or the pager; it is assigned in onCreate and handed
     * to each page in setPrimaryItem.
     */
    private lateinit var dayFragmentListener:DayFragment.Listener

    override fun createPagerAdapter():InfinitePagerAdapter = DaysPagerAdapter(childFragmentManager)

    @ProvidePresenter
    fun providePresenter():DaysPresenter {
        // Requires the "date" argument set by newInstance; without it the non-null assertion
        // throws.
        return DaysPresenter(arguments!!.getSerializable("date") as LocalDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dayFragmentListener = object : DayFragment.Listener{
            override fun onPrevTaskRecordsAdded(loadDate: LocalDate, addedTaskRecordIds: List<Long>) {
                presenter.onPrevTaskRecordsAdded(loadDate, addedTaskRecordIds)
            }

            override fun onChangeLeaveTypePanelVisibility(isVisible: Boolean) {
                presenter.onChangeLeaveTypePanelVisibility(isVisible)
            }

            override fun onTimeFieldFocusChanged(focused: Boolean) {
                presenter.onTimeFieldFocusChanged(focused)
            }
            override fun onNextPageButtonClick() {
                pager.next()
            }

            override fun onPrevPageButtonClick() {
                pager.prev()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        view!!.findViewById<StartTimerButton>(R.id.startTimerButton).setOnClickListener {
            presenter.startTimerButtonClick()
        }

        view.findViewById<Button>(R.id.undoAddingTasksButton).setOnClickListener {
            presenter.onUndoButtonClick()
        }

        // Any touch on the undo panel, not just its button, triggers undo and is consumed.
        view.findViewById<LinearLayout>(R.id.undoPanel).setOnTouchListener { _, _ ->
            presenter.onUndoButtonClick()
            true
        }

        view.findViewById<Button>(R.id.actionBarTitle).setOnClickListener {
            // Clears focus before replacing the root with the weeks screen, which receives the
            // date of the page currently shown.
            activity?.currentFocus?.clearFocus()
            Navigation.router.newRootScreen("WEEKS_FRAGMENT", convertPositionToDate(view.findViewById<InfiniteViewPager>(R.id.pager).currentItem))
        }

        // The pager asks the adapter's callback, which setPrimaryItem points at the current
        // DayFragment; the result is 0 when the callback is null.
        pager.getDisabledScrollingPositionCallback = {
            (pager.adapter as DaysPagerAdapter).disabledScrollingPositionCallback?.invoke() ?: 0
        }

        // Only a fresh start positions the pager, on the argument date or on today if none was
        // given; on recreation this step is skipped.
        if (savedInstanceState == null) {
            val date = arguments?.getSerializable("date")

            (date as? LocalDate ?: LocalDate.now()).let {
                pager.setCurrentItem(convertDateToPosition(it))
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<ImageButton>(R.id.calendarButton).setOnClickListener {
            presenter.onCalendarButtonClick()
        }

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Each newly selected page reports its date to the presenter.
            override fun onPageSelected(position: Int) {
                presenter.onCurrentDateChange(convertPositionToDate(position))
            }
        })

        this.view!!.findViewById<TimeKeyboard>(R.id.timeKeyboard).onKeyboardOpenedListener = presenter::onKeyboardOpened
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The date of the page on screen is saved under the same key that newInstance uses.
        outState.putSerializable("date", convertPositionToDate(pager.currentItem))
    }

    override fun setUndoPanelVisibility(isVisible: Boolean) {
        // The panel is made visible before either animation so its height change can be seen; when
        // hiding, it becomes GONE only after the shrink ends.
        view!!.findViewById<LinearLayout>(R.id.undoPanel).visibility = View.VISIBLE
        if (isVisible){
            // Grows the height from 1 to 70 dp converted to pixels; the collapse runs back down to
            // 1.
            AnimationUtil.changeHeightAnimated(view!!.findViewById<LinearLayout>(R.id.undoPanel), 1, MeasureUtil.dp(70, resources))
        } else {
            AnimationUtil.changeHeightAnimated(view!!.findViewById<LinearLayout>(R.id.undoPanel), MeasureUtil.dp(70, resources), 1){
                it.visibility = View.GONE
            }
        }
    }

    override fun setStartTimerButtonVisibility(isVisible: Boolean, withDelay: Boolean, isAnimated: Boolean) {
        // A pending show animation, possibly still waiting out its start offset, is cancelled so
        // it cannot reveal the button after a hide.
        if (!isVisible){
            showStartTimerButtonAnimation?.cancel()
        }

        // Nothing happens when the button already matches the requested state.
        if (view!!.findViewById<StartTimerButton>(R.id.startTimerButton).isVisible != isVisible) {
            if (isAnimated || withDelay) {
                // Fades alpha from 0 to 1 when showing and from 1 to 0 when hiding. For example,
                // withDelay true and isAnimated false gives a jump after mCloseTimerDelay with
                // zero duration.
                val showAnimation = AlphaAnimation(if (isVisible) {
                    0f
                } else {
                    1f
                }, if (isVisible) {
                    1f
                } else {
                    0f
                }).apply {
                    startOffset = if (withDelay) {
                        mCloseTimerDelay
                    } else {
                        0
                    }
                    duration = if (isAnimated) { 300 } else { 0 }
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {}
                        override fun onAnimationStart(animation: Animation?) {}
                        // At the end, visibility comes from the presenter's current state rather
                        // than the requested one, so a state that changed meanwhile decides the
                        // outcome.
                        override fun onAnimationEnd(animation: Animation?) {
                            view!!.findViewById<StartTimerButton>(R.id.startTimerButton)?.visibility = if (presenter.isStartTimerButtonVisible()) {
                                View.VISIBLE
                            } else {
                                View.INVISIBLE
                            }
                        }
                    })
                }
                view!!.findViewById<StartTimerButton>(R.id.startTimerButton).startAnimation(showAnimation)
                // Only show animations are kept, because only hiding cancels one.
                if (isVisible) {
                    showStartTimerButtonAnimation = showAnimation
                }
            } else {
                // Without delay or animation the switch is immediate; hiding uses INVISIBLE, which
                // keeps the button's space in the layout.
                view!!.findViewById<StartTimerButton>(R.id.startTimerButton).visibility = if (isVisible) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }
    }

    override fun setStartTimerButtonEnabled(isEnabled: Boolean) {
        view!!.findViewById<StartTimerButton>(R.id.startTimerButton).isEnabled = isEnabled
    }

    // The middle page of the adapter corresponds to the presenter's date
    override fun convertPositionToDate(position: Int): LocalDate {
        // With a count of 1000 the middle is 500, so position 498 gives presenter.date minus 2
        // days and position 503 gives plus 3 days.
        return presenter.date.minusDays((pager.adapter!!.count / 2 - position).toLong())
    }

    override fun convertDateToPosition(date: LocalDate): Int {
        // With a count of 1000, a date three days after presenter.date maps to 503; the day
        // difference is narrowed to Int.
        return pager.adapter!!.count / 2 + ChronoUnit.DAYS.between(presenter.date, date).toInt()
    }

    inner class DaysPagerAdapter(fm: FragmentManager) : InfinitePagerAdapter(fm) {
        /**
         * Returns 0 until a DayFragment becomes primary.
         */
        var disabledScrollingPositionCallback:(() -> Int)? = {0}

        override fun getItem(position: Int): Fragment {
            // Each page takes its date from its position and shares the single keyboard found in
            // this fragment's view.
            return DayFragment.newInstance(convertPositionToDate(position)).apply {
                timeKeyboard = this@DaysFragment.view!!.findViewById<TimeKeyboard>(R.id.timeKeyboard)
            }
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, fragment: Any) {
            super.setPrimaryItem(container, position, fragment)
            (fragment as? DayFragment)?.let {
                // Binding happens whenever a page becomes primary, so the listener and the
                // keyboard follow the visible page, and so does the disabled-scrolling position.
                it.setListener(dayFragmentListener)
                it.timeKeyboard = this@DaysFragment.view!!.findViewById<TimeKeyboard>(R.id.timeKeyboard)
                disabledScrollingPositionCallback = it::getDisabledScrollingPosition
            }

        }
    }

    /**
     * Back is consumed only while the time keyboard is visible, and focus is cleared instead;
     * otherwise, false lets the default handling run.
     */
    override fun onBackPressed():Boolean = if (view!!.findViewById<TimeKeyboard>(R.id.timeKeyboard).isVisible){
        activity?.currentFocus?.clearFocus()
        true
    } else false

    companion object {
        @JvmStatic
        fun newInstance(date: LocalDate) = DaysFragment().apply {
            arguments = Bundle().apply {
                putSerializable("date", date)
            }
        }
    }
}
