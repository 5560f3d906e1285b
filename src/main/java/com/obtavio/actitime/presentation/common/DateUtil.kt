/*
 * Date helpers that format with US-locale patterns, find week and month boundaries, and read the
 * device's 24-hour clock setting. init must run before is24HourFormat, which uses the stored
 * context.
 */
package com.obtavio.actitime.presentation.common

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

@SuppressLint("StaticFieldLeak")
object DateUtil {

    /**
     * Holds the application context rather than the one passed in, so no activity is retained.
     */
    private lateinit var mContext: Context

    fun init(context: Context) {
        mContext = context.applicationContext
    }

    fun formatDate(date: LocalDate, dateFormat: String): String {
        return DateTimeFormatter.ofPattern(dateFormat, Locale.US).format(date)
    }

    fun getStartWeekDate(date: LocalDate, weekStartDay: DayOfWeek): LocalDate {
        // Wraps the difference into the range 0..6. Example: a Tuesday (2) with weeks starting
        // Sunday (7) gives -5, plus 7 is 5, so the result is the Sunday five days earlier.
        var dayDifference = date.dayOfWeek.value - weekStartDay.value
        if (dayDifference < 0) {
            dayDifference += 7
        }
        return date.minusDays(dayDifference.toLong())
    }

    fun getEndWeekDate(date: LocalDate, weekStartDay: DayOfWeek): LocalDate {
        return getStartWeekDate(date, weekStartDay).plusDays(6)
    }

    fun getStartDayOfMonth(date: LocalDate): LocalDate {
        return date.withDayOfMonth(1)
    }

    fun getEndDayOfMonth(date: LocalDate): LocalDate {
        return date.withDayOfMonth(date.lengthOfMonth())
    }

    fun formatMonth(month: Month, dateFormat: String): String {
        return DateTimeFormatter.ofPattern(dateFormat, Locale.US).format(month)
    }

    fun is24HourFormat(): Boolean {
        return DateFormat.is24HourFormat(mContext)
    }

}
