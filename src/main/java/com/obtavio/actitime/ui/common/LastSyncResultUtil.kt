/*
 * Builds a two-line, colored summary of the last sync. The first line holds a date-time label, the
 * local date and time, and how long ago that was; the second holds a status label and the status
 * text. Each piece is added by a helper that colors only the characters it has just appended, so
 * the pieces must be appended in display order.
 */
package com.obtavio.actitime.ui.common

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.TimeUtil
import java.util.Locale
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoUnit

object LastSyncResultUtil {
	fun getLastSyncResultDataSpannable(
			lastSyncTimestamp: Instant,
			@StringRes lastSyncStatusTitleResId: Int?,
			context: Context
	): SpannableStringBuilder {
		val spannableBuilder = SpannableStringBuilder()

		appendToSpannableStringBuilder(
				spannableBuilder,
				context.resources.getString(R.string.date_time) + '\u2002',
				R.color.colorSyncStatusLabel,
				context
		)

		// Both the sync time and today's date use the device's default zone, so the day comparison
		// below is made in local terms.
		val lastSyncDateTime = LocalDateTime.ofInstant(lastSyncTimestamp, ZoneId.systemDefault())
		val lastSyncDate = lastSyncDateTime.toLocalDate()
		val currentDate = LocalDate.now()

		// Dates within the past week are named, such as Today, Yesterday or a weekday; older dates
		// fall back to a day-and-month form.
		val lastSyncDateStr = getRelativeDayName(lastSyncDate, currentDate, context) ?: DateUtil.formatDate(lastSyncDate, "d MMM")
		val is24Mode = DateFormat.is24HourFormat(context)
		// The clock format follows the device's 12- or 24-hour setting.
		val lastSyncTimeStr = TimeUtil.format(lastSyncDateTime, if (is24Mode) "HH:mm" else "h:mm a")

		appendToSpannableStringBuilder(spannableBuilder, "$lastSyncDateStr, $lastSyncTimeStr ", R.color.black, context)

		// Whole seconds from the sync to now go to TimeUtil, which returns a string resource id
		// and the argument used to fill it.
		val secondsPassed = Instant.now().let { ChronoUnit.SECONDS.between(lastSyncTimestamp, it) }
		val passedSecondsData =
				TimeUtil.formatSecondsPassed(secondsPassed)

		appendToSpannableStringBuilder(
				spannableBuilder,
				"(${context.resources.getString(passedSecondsData.stringResId, passedSecondsData.param)})" + '\n',
				R.color.colorSyncDateTimeSubstring,
				context
		)


		appendToSpannableStringBuilder(
				spannableBuilder,
				context.resources.getString(R.string.status) + '\u2002',
				R.color.colorSyncStatusLabel,
				context
		)

		appendToSpannableStringBuilder(
				spannableBuilder,
				context.resources.getString(lastSyncStatusTitleResId ?: R.string.success),
				lastSyncStatusTitleResId?.let { R.color.colorError }
						?: R.color.colorSyncStatusSuccess,
				context
		)

		return spannableBuilder
	}

	private fun appendToSpannableStringBuilder(
			spannableStringBuilder: SpannableStringBuilder,
			text: CharSequence,
			@ColorRes textColorRes: Int,
			context: Context
	) {
		// The span starts at the builder's previous length and covers only the appended text;
		// because its end is exclusive, text appended next does not take this color.
		val startSubstringPosition = spannableStringBuilder.length
		spannableStringBuilder.append(text)
		spannableStringBuilder.setSpan(
				ForegroundColorSpan(ContextCompat.getColor(context, textColorRes)),
				startSubstringPosition,
				startSubstringPosition + text.length,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE
		)
	}

	private fun getRelativeDayName(date: LocalDate, today: LocalDate, context: Context): String? {
		// The checks run in order: with today a Wednesday, a date two days back gives 2, which is
		// below 7, so Monday is returned, while a date exactly seven days back falls through to
		// null. Weekday names always come from Locale.US, unlike the today and yesterday strings.
		return when {
			date == today -> context.resources.getString(R.string.today).capitalize()
			date == today.minusDays(1) -> context.resources.getString(R.string.yesterday).capitalize()
			ChronoUnit.DAYS.between(date, today) < 7 -> date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.US)
			else -> null
		}
	}
}
