package com.obtavio.actitime.ui.timesheet

import android.view.View
import com.obtavio.actitime.presentation.view.timesheet.DayView

internal class ConflictRollbackClickListener(
        private val holder: DayRecordsAdapter.ConflictViewHolder
) : View.OnClickListener {

    /**
     * Cast throws ClassCastException if the bound item is not a whole-day conflict item.
     */
    override fun onClick(v: View?) {
        holder.adapter.conflictItemListener.onRollbackButtonClick(holder.item as DayView.WholeDayConflictItemViewEntity)
    }
}
