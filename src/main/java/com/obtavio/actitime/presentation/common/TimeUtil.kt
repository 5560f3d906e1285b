/*
 * Formats and parses work durations kept as whole minutes, formats date-times by pattern, and
 * turns elapsed seconds into a string resource id plus a count for "ago" labels. formatTime splits
 * a signed minute count through getHoursPart and getMinutesPart, which both work on the absolute
 * value, so the sign is written once in front. parseWork reverses formatTime, and also accepts
 * decimal hours. The functions share no state.
 */
package com.obtavio.actitime.presentation.common

import com.obtavio.actitime.R
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

object TimeUtil {

    data class FormattedPassedSecondsData(val stringResId: Int, val param: Int? = null)

    /**
     * Builds "[-]h:mm": -75 gives "-1:15", and 5 gives "0:05".
     */
    fun formatTime(timeInMinutes: Int, includeZeroWidthSpace: Boolean = false): String {
        val hours = getHoursPart(timeInMinutes)
        val minutes = getMinutesPart(timeInMinutes)
        var timeStr = String.format(
            Locale.US,
            "%s%d%s%s%d",
            if (timeInMinutes < 0) "-" else "",
            hours,
            ":",
            if (minutes < 10) "0" else "",
            minutes
        )
        if (includeZeroWidthSpace) {
            timeStr = timeStr.substring(0, timeStr.length - 2) + "\u200B" + timeStr.substring(timeStr.length - 2, timeStr.length)
        }

        return timeStr
    }

    /**
     * Integer division already truncates, so the result is the whole hours of the absolute value.
     */
    fun getHoursPart(timeInMinutes: Int) = floor((Math.abs(timeInMinutes) / 60).toDouble()).toInt()

    fun getMinutesPart(timeInMinutes: Int) = Math.abs(timeInMinutes) % 60

    /**
     * Returns minutes, or 0 for any malformed input: "1:30" and "1.5" both give 90, and "2" gives
     * 120. An empty string also gives 0.
     */
    fun parseWork(formattedWork: String): Int {
        var parseDecimal = false
        var colonFound = false
        var work = 0
        var workAfterColon = 0
        var lengthAfterColon = 1
        var digit: Int
        for (i in 0 until formattedWork.length) {
            val ch = formattedWork[i].toInt()
            if (ch >= 48 && ch <= 57) { // '0' .. '9'
                digit = ch - 48 // '0'
                if (colonFound) {
                    // digit after colon
                    if (parseDecimal) { // have .
                        // In decimal mode each digit widens the denominator, so "25" after the dot
                        // is read as 25/100.
                        lengthAfterColon *= 10
                    } else { // colon
                        // After a colon, a further digit is refused once the value already reaches
                        // 10.
                        if (workAfterColon >= 10) { // too many digits after colon
                            return 0
                        }
                    }
                    workAfterColon = workAfterColon * 10 + digit
                } else {
                    // Caps the hours part before another digit is appended, which keeps work * 60
                    // within Int.
                    if (work > 999999) { // too big number
                        return 0
                    }
                    // digit before colon
                    work = work * 10 + digit
                }
            } else if (ch == 58 || ch == 46) { // : || .
                // A second ':' or '.' makes the input invalid.
                if (colonFound) { // found separator earlier
                    return 0
                }
                colonFound = true
                parseDecimal = ch == 46
            } else {
                // Any other character, including spaces or a minus sign, yields 0.
                return 0
            }
        }
        return if (parseDecimal) {
            (60 * (work + workAfterColon.toDouble() / lengthAfterColon)).roundToInt()
        } else {
            work * 60 + workAfterColon
        }
    }

    fun format(dateTime: LocalDateTime, format: String): String = DateTimeFormatter.ofPattern(format, Locale.US).format(dateTime)

    fun formatSecondsPassed(seconds: Long): FormattedPassedSecondsData {
        // Under a minute there is no count, so param stays null.
        if (seconds < 60) return FormattedPassedSecondsData(R.string.just_now)

        // Each coefficient converts the previous unit into the next one: seconds to minutes,
        // hours, days, weeks, months of 30 days, and years of 365 days.
        val unitsPairs = listOf(
            60.0 to (R.string.min_ago to R.string.min_ago),
            60.0 to (R.string.hour_ago to R.string.hours_ago),
            24.0 to (R.string.day_ago to R.string.days_ago),
            7.0 to (R.string.week_ago to R.string.weeks_ago),
            30.0 / 7.0 to (R.string.month_ago to R.string.months_ago),
            365.0 / 30.0 to (R.string.year_ago to R.string.years_ago)
        )

        var value = seconds.toDouble()
        var prevUnit = R.string.min_ago to R.string.min_ago

        // Divides step by step and stops before the first unit that would fall below 1.
        for ((coefficient, pairOfUnits) in unitsPairs) {
            val tempValue = value / coefficient
            if (tempValue < 1) break

            value = tempValue
            prevUnit = pairOfUnits
        }

        // Truncates: 5400 s becomes 90 min, then 1.5 h, and 1.5 / 24 < 1 stops the loop, so the
        // result is 1 with hour_ago.
        val valueInt = value.toInt()

        // The singular resource is used only for exactly 1. Minutes use min_ago for both forms.
        val stringRes = if (valueInt == 1) prevUnit.first else prevUnit.second

        return FormattedPassedSecondsData(stringRes, valueInt)
    }
}
