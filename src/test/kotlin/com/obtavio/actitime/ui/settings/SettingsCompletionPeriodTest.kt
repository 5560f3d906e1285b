/*
 * Checks the tasks completion period row of the settings page. Picking the last two months in its
 * dialog must store CompletionPeriod.TWO_MONTHS, show that label in the row and start a sync. Once
 * layout has run again, the label and the value must sit side by side without overlapping.
 */
package com.obtavio.actitime.ui.settings

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.SignedInApp
import com.obtavio.actitime.SignedInApp.Companion.text
import com.obtavio.actitime.entities.CompletionPeriod
import com.obtavio.actitime.model.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsCompletionPeriodTest {

    @Test
    fun theChosenPeriodIsSavedAndStartsASync() {
        val app = SignedInApp()
        try {
            app.openFromDrawer(R.id.settingsFrameLayout)
            val main = app.main
            // The stand-in offers SyncService_v7, so the row shows
            app.idle { main.findViewById<View>(R.id.limitLinearLayout).visibility == View.VISIBLE }
            // Read before the choice, so the wait after OK can tell the sync that this choice
            // starts.
            val syncedBefore = SettingsStore.lastSyncTimeStamp

            main.findViewById<View>(R.id.limitLinearLayout).performClick()
            app.idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<View>(R.id.lastTwoMonthsRadioButton)!!.performClick()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            app.idle { SettingsStore.lastSyncTimeStamp.isAfter(syncedBefore) }
            assertEquals(CompletionPeriod.TWO_MONTHS, SettingsStore.tasksCompletionPeriod)
            assertEquals(main.getString(R.string.last_two_months), main.text(R.id.limitTextView))
            // Lets layout run with the new value text before the view positions are compared.
            app.idle()
            // The label's right edge must stay left of the value's left edge, so the longer value
            // must not run into the label.
            assertTrue(main.findViewById<View>(R.id.limitLabelTextView).right < main.findViewById<View>(R.id.limitTextView).left)
        } finally {
            app.stop()
        }
    }
}
