/*
 * Forwards a rollback click on a conflict row to the conflict item listener, with the holder's
 * current item.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View

internal class ConflictRollbackClickListener(
        private val holder: DayRecordsAdapter.ConflictViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.conflictItemListener.onRollbackButtonClick(holder.item)
    }
}
