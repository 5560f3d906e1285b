/*
 * Builds the remaining-hours button label: the localized prefix followed by the formatted
 * remaining time in parentheses, with only the parenthesized part colored.
 */
package com.obtavio.actitime.presentation.common

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.obtavio.actitime.R
import com.obtavio.actitime.utils.StringUtils

object RemainingHoursUtil {
    fun getRemainingHoursButtonText(remainingMinutes: Int): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val prefix = StringUtils.getString(R.string.remaining_hours)
        spannableStringBuilder.append(prefix)
            .append(" (")
            .append(TimeUtil.formatTime(remainingMinutes))
            .append(")")

        // The span starts at prefix.length, so only " (time)" is tinted. Its inclusive start means
        // text inserted at that boundary also takes the color.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.colorRemainingHours)),
            prefix.length,
            spannableStringBuilder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }
}
