/*
 * Shows one week of the timesheet as a page and acts as the WeekView that WeekPresenter drives.
 * The presenter is built from the "date" argument that newInstance stores. The presenter then
 * pushes the header label and the approval badge back through setDates and setApprovalStatus. A
 * visibility change is passed on to the presenter.
 */
package com.obtavio.actitime.ui.timesheet

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.presenter.timesheet.WeekPresenter
import com.obtavio.actitime.presentation.view.timesheet.WeekView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import org.threeten.bp.LocalDate

class WeekFragment : ManyDaysFragment(), WeekView {

    companion object {
        @JvmStatic
        fun newInstance(date: LocalDate): WeekFragment {
            return WeekFragment().apply {
                // The date is stored as a Serializable under "date", the same key that
                // provideDayPresenter reads back.
                arguments = Bundle().apply { putSerializable("date", date) }
            }
        }
    }

    @InjectPresenter
    override lateinit var presenter: WeekPresenter

    @ProvidePresenter
    fun provideDayPresenter(): WeekPresenter {
        // If the argument is missing, the page falls back to today's week instead of failing.
        val date = arguments?.get("date") as LocalDate? ?: LocalDate.now()
        return WeekPresenter(date)
    }

    override fun setDates(startDate: LocalDate, endDate: LocalDate, isCurrentWeek: Boolean) {
        view!!.findViewById<TextView>(R.id.textViewDate).apply {
            // The current week gets a fixed label. Any other week shows its range, such as "Mar 04
            // - Mar 10".
            text = if (isCurrentWeek) getString(R.string.current_week) else
                "${DateUtil.formatDate(startDate, "MMM dd")}" +
                    " - ${DateUtil.formatDate(endDate, "MMM dd")}"
        }
    }

    override fun setApprovalStatus(approved: Boolean, rejected: Boolean) {
        // Approved is checked first, so if both flags are true the badge reads approved.
        if (approved) {
            view!!.findViewById<TextView>(R.id.textViewApprovalStatus).apply {
                text = this@WeekFragment.resources.getString(R.string.approved)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.colorApproved))
            }
        } else if (rejected) {
            view!!.findViewById<TextView>(R.id.textViewApprovalStatus).apply {
                text = this@WeekFragment.resources.getString(R.string.rejected)
                setTextColor(ContextCompat.getColor(requireContext(), R.color.colorRejected))
            }
        }

        // INVISIBLE rather than GONE keeps the badge's space in the layout when there is no
        // status. Text and colour stay from the last call, but they are hidden.
        view!!.findViewById<TextView>(R.id.textViewApprovalStatus).visibility =
            if (approved ||
                rejected
            ) View.VISIBLE else View.INVISIBLE
    }

    override fun fragmentBecameVisible() {
        presenter.onFragmentBecameVisible()
    }

    /**
     * Returns 1, so each diagram column covers one day.
     */
    override fun getDiagramNumberOfDaysInColumns() = 1
}
