/*
 * Runs Timesheet.updateTimerCompletable on the IO scheduler when a broadcast arrives, such as the
 * exact alarm TimerAlertManager sets for the moment the day total reaches the limit.
 */
package com.obtavio.actitime.nonui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.common.subscribeOnIO

class UpdateTimerBroadcastReceiver : BroadcastReceiver() {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context?, intent: Intent?) {
        Timesheet.updateTimerCompletable()
                .subscribeOnIO()
                .subscribe()
    }
}
