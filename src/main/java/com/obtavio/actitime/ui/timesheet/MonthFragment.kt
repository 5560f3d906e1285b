/*
 * Shows one month page of the timesheet. Its presenter is built from the "date" argument that
 * newInstance stores. The view callbacks write the month label into the layout and pass visibility
 * changes on to that presenter.
 */
package com.obtavio.actitime.ui.timesheet

import android.os.Bundle
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.presenter.timesheet.MonthPresenter
import com.obtavio.actitime.presentation.view.timesheet.MonthView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import org.threeten.bp.LocalDate

class MonthFragment : ManyDaysFragment(), MonthView {

    @InjectPresenter
    override lateinit var presenter: MonthPresenter

    @ProvidePresenter
    fun provideMonthPresenter() : MonthPresenter {
        // Without a "date" argument the page falls back to today. A stored value of any other type
        // makes the cast throw.
        val date = arguments?.get("date") as LocalDate? ?: LocalDate.now()
        return MonthPresenter(date)
    }

    companion object {
        @JvmStatic
        fun newInstance(date: LocalDate): MonthFragment {
            val fragment = MonthFragment()
            val args = Bundle()
            args.putSerializable("date", date)

            fragment.arguments = args

            return fragment
        }
    }

    override fun fragmentBecameVisible() {
        presenter.onFragmentBecameVisible()
    }

    override fun setDate(date: LocalDate) {
        // Needs a created view, because view!! throws when there is none.
        val textViewDate = view!!.findViewById<TextView>(R.id.textViewDate)

        textViewDate.text = DateUtil.formatDate(date, "MMMM")
    }

    override fun getDiagramNumberOfDaysInColumns() = 7
}
