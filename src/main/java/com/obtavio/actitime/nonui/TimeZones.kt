package com.obtavio.actitime.nonui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.obtavio.actitime.logInfo
import com.jakewharton.threetenabp.AndroidThreeTen

import java.util.TimeZone as SystemTimeZone

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.zone.ZoneRulesException

/**
 * Day boundary calculations rely on proper time zones. When the ThreeTenABP representation of the system time zone
 * does not provide the same offset as the system for the current moment, this code falls back to a generic fixed
 * offset time zone.
 */
object TimeZones {

    fun init(context: Context) {
        // ThreeTenABP must be initialised before ZoneId is used.
        AndroidThreeTen.init(context)
        val systemTimeZone = SystemTimeZone.getDefault()
        logInfo("System default time zone: ${systemTimeZone.id}")
        val appTimeZone =
                try {
                    ZoneId.of(systemTimeZone.id)
                } catch (e: ZoneRulesException) {
                    logInfo("System time zone unrecognized by ThreeTenABP, let's try UTC.")
                    // Unless the system zone is at offset zero, the offset check below replaces
                    // UTC with a fixed offset.
                    ZoneOffset.UTC
                }
        val timestampUtc = Instant.now()
        // java.util.TimeZone returns milliseconds, including daylight saving; 19800000 ms becomes
        // 19800 s, matching totalSeconds.
        val systemOffsetSecs = systemTimeZone.getOffset(timestampUtc.toEpochMilli()) / 1000
        val appOffsetSecs = appTimeZone.rules.getOffset(timestampUtc).totalSeconds
        val tzSelected =
                if (appOffsetSecs == systemOffsetSecs)
                    appTimeZone
                else {
                    logInfo("ThreeTenABP & system time zone offsets differ for the current moment, switching to a generic fixed time-zone.")
                    // A fixed offset never follows daylight-saving changes. 19800 s gives the ID
                    // "GMT+05:30", which java.util.TimeZone can parse.
                    ZoneOffset.ofOffset("GMT", ZoneOffset.ofTotalSeconds(systemOffsetSecs))
                }
        logInfo("Using time zone: ${tzSelected.id}")
        SystemTimeZone.setDefault(SystemTimeZone.getTimeZone(tzSelected.id))
    }

    class TimezoneChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, i: Intent) {
            if (Intent.ACTION_TIMEZONE_CHANGED == i.action) {
                // Re-runs the check so the default zone tracks the new system zone.
                init(context.applicationContext)
            }
        }
    }
}
