/*
 * Screen for picking a deadline from a paged, month-by-month day calendar. The presenter is built
 * from a Configurator passed in the arguments Bundle. It pushes the month list, the selected date
 * and the weekday titles into this view. Day taps, the without-deadline button and back presses
 * are forwarded to it. Create the fragment with newInstance so that providePresenter finds the
 * Configurator.
 */
package com.obtavio.actitime.ui.calendar

import android.arch.paging.PagedList
import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.presenter.calendar.SetDeadlinePresenter
import com.obtavio.actitime.presentation.view.calendar.SetDeadlineView
import com.obtavio.actitime.ui.calendar.adapter.DayCalendarAdapter
import com.obtavio.actitime.ui.common.BaseFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import kotlinx.android.synthetic.main.fragment_set_deadline.*
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class SetDeadlineFragment : BaseFragment(), SetDeadlineView, OnBackPressedListener {
    
    private val CONFIGURATOR = "CONFIGURATOR"

    @InjectPresenter
    override lateinit var presenter: SetDeadlinePresenter

    /**
     * Created on first access in onViewCreated; each tapped day is passed to
     * presenter.onDateClick.
     */
    private val mAdapter: DayCalendarAdapter by lazy {
        DayCalendarAdapter { day ->
            presenter.onDateClick(day)
        }
    }

    @ProvidePresenter
    fun providePresenter(): SetDeadlinePresenter {
        // This cast fails if the arguments lack the Configurator, so the fragment must come from
        // newInstance.
        val configurator = arguments?.getParcelable(CONFIGURATOR) as SetDeadlinePresenter.Configurator
        return SetDeadlinePresenter(configurator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_set_deadline, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backButton.setOnClickListener {
            activity?.onBackPressed()
        }

        dayCalendarBottomButtonContainer.setOnClickListener {
            presenter.onWithoutDeadlineButtonClick()
        }

        dayCalendarRecyclerView.setHasFixedSize(true)
        dayCalendarRecyclerView.adapter = mAdapter
    }

    override fun setDaysCalendarPagedList(months: PagedList<DayCalendarAdapter.MonthViewEntity>) {
        mAdapter.submitList(months)
    }

    override fun setSelectedDate(selectedDate: LocalDate?) {
        mAdapter.selectedDate = selectedDate
        // A full rebind makes every visible day redraw its selection state after selectedDate
        // changes.
        mAdapter.notifyDataSetChanged()
        // The check icon appears at the end of the bottom button only when no date is selected,
        // marking the without-deadline choice as the current one.
        dayCalendarBottomButtonTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (selectedDate == null) VectorDrawableCompat.create(context!!.resources, R.drawable.ic_check, activity!!.theme) else null, null)
    }

    override fun setDayOfWeekTitles(daysOfWeek: List<DayOfWeek>) {
        calendarTitles.daysOfWeek = daysOfWeek
    }

    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        // Always reports the press as consumed, leaving the response to presenter.onBackPressed.
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(configurator: SetDeadlinePresenter.Configurator): SetDeadlineFragment {
            val fragment = SetDeadlineFragment()

            val args = Bundle()
            // The key comes from this instance's CONFIGURATOR field and matches the one
            // providePresenter reads back.
            args.putParcelable(fragment.CONFIGURATOR, configurator)
            fragment.arguments = args

            return fragment
        }
    }
}
