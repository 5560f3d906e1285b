/*
 * Builds seed data from the shipped set with only today working, moves the first user's hire date
 * to today-1 and empties all three record lists. It writes that data to a temp file and starts a
 * SignedInApp on it. It then reads which of four placeholder views is visible on the shown
 * DayFragment, first on today and again after paging back two days.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.SignedInApp.Companion.text
import com.obtavio.actitime.model.ModelTestSetup.shippedDataWorkingOn
import com.obtavio.actitime.presentation.common.DateUtil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate
import java.nio.file.Files

/** The day screen of a user hired yesterday, with nothing tracked: the empty and the before-hire-date placeholders. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class DayPlaceholdersTest {

    @Test
    fun anEmptyDayAndADayBeforeTheHireDateShowTheirPlaceholders() {
        val data = JSONObject(shippedDataWorkingOn("today"))
        data.getJSONArray("users").getJSONObject(0).put("hireDate", "today-1")
        listOf("ttRecords", "leaveRecords", "overtimeRecords").forEach { data.put(it, JSONArray()) }
        val app = SignedInApp(dataFile = Files.createTempFile("standin", ".json").also { Files.write(it, data.toString().toByteArray()) })
        try {
            // Looks up the visible day page afresh on every call, because paging brings another
            // DayFragment forward. Only a fragment with userVisibleHint and a created view counts.
            fun day() = app.main.supportFragmentManager.fragments.filterIsInstance<DaysFragment>().single()
                    .childFragmentManager.fragments.filterIsInstance<DayFragment>().first { it.userVisibleHint && it.view != null }.view!!
            val placeholders = listOf(R.id.emptyDayView, R.id.nonWorkingDayView, R.id.addPrevRecordsView, R.id.beforeHireDateView)
            // Returns the visible placeholders in list order, so comparing with a one-element list
            // also proves the other three are hidden.
            fun shown() = placeholders.filter { day().findViewById<View>(it).visibility == View.VISIBLE }

            // Today is a working day with no earlier records to copy
            app.idle { shown() == listOf(R.id.emptyDayView) }
            // The day before the hire date, a working day or not
            repeat(2) { day().findViewById<View>(R.id.buttonPrev).performClick(); app.idle() }
            // Two presses of buttonPrev from today land here, one day before the hire date of
            // today-1.
            val beforeHire = LocalDate.now().minusDays(2)
            // Waiting on the date label as well keeps the check from passing on the previous page
            // while paging is still under way.
            app.idle { day().text(R.id.textViewDate) == DateUtil.formatDate(beforeHire, "MMMM dd") && shown() == listOf(R.id.beforeHireDateView) }
        } finally {
            app.stop()
        }
    }
}
