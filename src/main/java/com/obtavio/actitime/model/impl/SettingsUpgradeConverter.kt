/*
 * Moves settings out of the old "actitime.shared_preferences" file. convertIfNeeded copies
 * account, sync-status and timer-alert values into SettingsStore, then removes the accountState
 * key so that later calls return early. saveOldSettingsToDb writes sync identifiers and the trial
 * date into ServerInfo and the device's first weekday into GeneralSettings, then clears the whole
 * old file. Because clearing also removes accountState, convertIfNeeded does nothing once
 * saveOldSettingsToDb has run.
 */
package com.obtavio.actitime.model.impl

import android.arch.persistence.db.SupportSQLiteDatabase
import android.content.Context
import com.obtavio.actitime.crypto.MD5
import com.obtavio.actitime.model.SettingsStore
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Instant
import java.util.Calendar

class SettingsUpgradeConverter(private val context: Context) {

    private val OLD_NAME = "actitime.shared_preferences"
    private val SERIALIZED_NULL = "rO0ABXA="
    private val DEFAULT_TIMER_ALERT_MINUTES = 480

    fun convertIfNeeded() {
        val oldSettings = context.getSharedPreferences(OLD_NAME, Context.MODE_PRIVATE)
        // A value of 0, or a missing key, means there is nothing to migrate; 2 counts as logged
        // in, and any other non-zero value as an account that is not logged in.
        val accountState = oldSettings.getInt("accountState", 0)
        if (accountState == 0) {
            return
        }
        SettingsStore.serverUrl = oldSettings.getString("server_address", "")
        SettingsStore.username = oldSettings.getString("username", "")
        SettingsStore.password = MD5.calc(oldSettings.getString("password", ""))
        SettingsStore.loggedIn = accountState == 2
        val errStr = oldSettings.getString("lastSyncErrorDescription", "")
        // An empty string or the SERIALIZED_NULL marker means no error was stored.
        SettingsStore.lastSyncError = if (!(errStr.isEmpty() || errStr.trim() == SERIALIZED_NULL)) {
            // Only the presence of the old error is kept, not its details
            Exception()
        } else {
            null
        }
        // A missing timestamp becomes epoch 0.
        SettingsStore.lastSyncTimeStamp = Instant.ofEpochMilli(oldSettings.getLong("lastSyncStopTimestamp", 0))
        val alertEnabled = oldSettings.getBoolean("timer_alert_enabled", false)
        // Hours and minutes are combined, so 2 h 30 min gives 150. If the alert is off and no time
        // was set, the 480-minute default is used instead of 0.
        var alertMinutes = oldSettings.getInt("timer_alert_hours", 0) * 60 + oldSettings.getInt("timer_alert_minutes", 0)
        if (!alertEnabled && alertMinutes == 0) {
            alertMinutes = DEFAULT_TIMER_ALERT_MINUTES
        }
        SettingsStore.timerAlertMinutes = alertMinutes
        SettingsStore.showTimerAlert = alertEnabled
        // Removing this key makes later calls stop at the accountState check, so the migration
        // runs only once.
        oldSettings.edit().remove("accountState").apply()
    }

    fun saveOldSettingsToDb(database: SupportSQLiteDatabase) {
        val oldSharedPreferences = context.getSharedPreferences(OLD_NAME, Context.MODE_PRIVATE)
        // Missing keys fall back to 0 or an empty string. These UPDATEs have no WHERE clause, so
        // every row gets the value.
        database.execSQL("UPDATE ServerInfo SET userId = ${oldSharedPreferences.getInt("lastSyncUserId", 0)}")
        database.execSQL("UPDATE ServerInfo SET serverUUID = ?", arrayOf<Any?>(oldSharedPreferences.getString("lastSyncServerUUID", "")))
        database.execSQL("UPDATE ServerInfo SET activeLicenseHash = ?", arrayOf<Any?>(oldSharedPreferences.getString("lastSyncLicenseHash", "")))
        val trialExpirationDate = oldSharedPreferences.getString("trialExpirationDate", "")
        if (trialExpirationDate != "") {
            database.execSQL("UPDATE ServerInfo SET trialExpirationDate = ?", arrayOf<Any?>(trialExpirationDate))
        } else {
            database.execSQL("UPDATE ServerInfo SET trialExpirationDate = NULL")
        }
        // Converts Calendar's first weekday for the current locale to DayOfWeek; any unexpected
        // value becomes Sunday.
        val firstDayOfWeek = when (Calendar.getInstance().firstDayOfWeek) {
            Calendar.SUNDAY -> DayOfWeek.SUNDAY
            Calendar.MONDAY -> DayOfWeek.MONDAY
            Calendar.TUESDAY -> DayOfWeek.TUESDAY
            Calendar.WEDNESDAY -> DayOfWeek.WEDNESDAY
            Calendar.THURSDAY -> DayOfWeek.THURSDAY
            Calendar.FRIDAY -> DayOfWeek.FRIDAY
            Calendar.SATURDAY -> DayOfWeek.SATURDAY
            else -> DayOfWeek.SUNDAY
        }
        database.execSQL("UPDATE GeneralSettings SET weekStartDay = \"${firstDayOfWeek.name}\"")
        // This clears every old key, including accountState.
        oldSharedPreferences.edit().clear().apply()
    }
}
