/*
 * Checks the sync screen's new-time-records button on a SignedInApp. With one unsynced record it
 * opens TaskRecordActivity directly. With two records it opens DataSyncListActivity, which groups
 * the records by date and opens a record on tap. A DataSyncListActivity with nothing to list shows
 * an empty-list message built from its own title. The app is stopped in the finally block whatever
 * the outcome.
 */
package com.obtavio.actitime.ui.datasync

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.SignedInApp.Companion.text
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.presenter.datasync.DataSyncListPresenter
import com.obtavio.actitime.ui.taskrecord.TaskRecordActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class DataSyncListTest {

    @Test
    fun oneItemOpensItselfSeveralOpenTheirListByDateAndAnEmptyListSaysSo() {
        val app = SignedInApp()
        try {
            val today = LocalDate.now()
            // Creates a record of 1800 for the task on the io scheduler and blocks until it is
            // stored.
            fun record(date: LocalDate, taskId: Long) = Timesheet.createTaskRecordCompletable(date, taskId, 1800, "")
                    .subscribeOn(Schedulers.io()).blockingAwait()
            record(today, 1)
            app.openFromDrawer(R.id.menuSyncInfoRelativeLayout)
            val main = app.main
            val newRecords = main.findViewById<View>(R.id.newTimeRecordsButton)
            // The button becomes visible only once the new record is known to the sync screen.
            app.idle { newRecords.visibility == View.VISIBLE }
            newRecords.performClick()
            app.idle()
            // With a single record, the button goes straight to that record's screen.
            assertEquals(TaskRecordActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

            // A second record three days earlier, for task 2, makes two new records on two
            // different days.
            record(today.minusDays(3), 2)
            app.idle { main.text(R.id.newTimeRecordsButton) == "2 new time records" }
            newRecords.performClick()
            app.idle()
            // With two records, the button starts DataSyncListActivity instead, and app.next
            // starts it.
            val list = app.next(main, DataSyncListActivity::class.java)
            val rows = list.findViewById<RecyclerView>(R.id.dataSyncListRecyclerView)
            // Two days with one record each give 4 rows: a date header and a record for each day.
            app.idle { rows.adapter!!.itemCount == 4 }
            // A date header above each day's record, the earlier day first
            assertEquals(listOf(0, 3, 0, 3), (0 until 4).map { rows.adapter!!.getItemViewType(it) })
            // Position 3 is the record row of the later day, and tapping it opens
            // TaskRecordActivity.
            rows.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
            app.idle()
            assertEquals(TaskRecordActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)

            // The task-creation-conflicts list is built directly; none were created, so it is
            // expected to be empty.
            val empty = Robolectric.buildActivity(DataSyncListActivity::class.java, Intent(main, DataSyncListActivity::class.java)
                    .putExtra(DataSyncListActivity.CONFIGURATOR, DataSyncListPresenter.Configurator.taskCreationConflicts()))
                    .setup().get()
            app.idle { empty.findViewById<View>(R.id.emptyListTextView).visibility == View.VISIBLE }
            // The empty-list text is the there_are_no string filled with the screen title in lower
            // case.
            assertEquals(empty.getString(R.string.there_are_no, empty.text(R.id.titleTextView).toLowerCase()), empty.text(R.id.emptyListTextView))
        } finally {
            app.stop()
        }
    }
}
