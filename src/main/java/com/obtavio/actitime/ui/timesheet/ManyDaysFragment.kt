/*
 * Shows a scrollable multi-day timesheet summary: the inflated layout holds previous/next buttons,
 * a stats diagram and total rows. Clicks on the buttons and on diagram columns go to a weakly held
 * Listener. The ManyDaysView methods fill the total rows and the diagram, and both need the
 * fragment's view to exist already. Subclasses choose how many days each diagram column covers and
 * react when the page becomes visible.
 */
package com.obtavio.actitime.ui.timesheet

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.presentation.view.timesheet.ManyDaysView
import com.obtavio.actitime.ui.common.BaseFragment
import org.threeten.bp.LocalDate
import java.lang.ref.WeakReference

abstract class ManyDaysFragment : BaseFragment(), ManyDaysView {
    /**
     * Held weakly so the fragment does not keep the listener alive; each handler goes through
     * listener?.get(), so a click does nothing when no listener is set or it has been collected.
     */
    var listener: WeakReference<Listener>? = null

    companion object {
        const val DATE = "date"
    }

    fun setListener(listener: Listener) {
        this.listener = WeakReference(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_many_days, container, false)

        view.findViewById<ImageButton>(R.id.buttonPrev).setOnClickListener { listener?.get()?.onPrevPageButtonClick() }
        view.findViewById<ImageButton>(R.id.buttonNext).setOnClickListener { listener?.get()?.onNextPageButtonClick() }

        // The diagram reports the date of the first day in the clicked column.
        view.findViewById<ManyDaysStatsDiagram>(R.id.statsDiagram).onColumnClickListener = { listener?.get()?.onDiagramColumnClick(it) }

        return view
    }

    /**
     * Uses view!!, so it may only be called between onCreateView and view destruction. Working,
     * leave and overtime rows get fixed colours; auto overtime and time balance get no colour and
     * are drawn in secondary state.
     */
    override fun setTotals(totalTime: Int, workingTime: Int, leaveTime: Int, overtime: Int?, autoOvertime: Int?, timeBalance: Int?) {
        val totalTimeView = view!!.findViewById<TextView>(R.id.textViewTotal)
        totalTimeView.text = TimeUtil.formatTime(totalTime)

        updateRow(view!!.findViewById<View>(R.id.workingTimeStatsRow) as ManyDaysStatsRow, R.string.working_time, workingTime, R.color.colorBlue, false)
        updateRow(view!!.findViewById<View>(R.id.leaveTimeStatsRow) as ManyDaysStatsRow, R.string.leave_time, leaveTime, R.color.colorViolet, false)
        updateRow(view!!.findViewById<View>(R.id.overtimeStatsRow) as ManyDaysStatsRow, R.string.overtime, overtime, R.color.colorLightGreyBlue, false)
        updateRow(view!!.findViewById<View>(R.id.autoOvertimeStatsRow) as ManyDaysStatsRow, R.string.auto_overtime, autoOvertime, null, true)
        updateRow(view!!.findViewById<View>(R.id.timeBalanceStatsRow) as ManyDaysStatsRow, R.string.time_balance, timeBalance, null, true)
    }

    override fun setDaysData(data: List<ManyDaysView.DayData>) {
        // The subclass decides how many consecutive days each diagram column groups; the diagram
        // drops any days left over after an exact division.
        view!!.findViewById<ManyDaysStatsDiagram>(R.id.statsDiagram).setData(data, getDiagramNumberOfDaysInColumns())
    }

    protected abstract fun getDiagramNumberOfDaysInColumns(): Int

    protected abstract fun fragmentBecameVisible()

    /**
     * The isResumed check means a visibility hint that arrives before the fragment is resumed does
     * not fire fragmentBecameVisible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && isResumed) {
            fragmentBecameVisible()
        }
    }

    /**
     * A null time hides the row entirely, so optional totals such as overtime disappear instead of
     * showing zero; a non-null colorId needs an attached context because of context!!.
     */
    private fun updateRow(statsRow: ManyDaysStatsRow, textStringId: Int, time: Int?, colorId: Int?, isSecondary: Boolean) {
        if (time == null) {
            statsRow.visibility = View.GONE
            return
        }

        statsRow.visibility = View.VISIBLE
        statsRow.setText(resources.getString(textStringId))
        statsRow.setTime(time)

        if (colorId != null) {
            statsRow.setColor(ContextCompat.getColor(context!!, colorId))
        }

        if (isSecondary) {
            statsRow.setSecondaryState()
        }
    }

    interface Listener {
        fun onNextPageButtonClick()
        fun onPrevPageButtonClick()
        fun onDiagramColumnClick(date: LocalDate)
    }
}
