/*
 * Finds web URLs in text with the WEB_URL pattern and filters the matches with Linkify's URL match
 * filter. Each accepted match gets a clickable span. A click passes the link to the caller's
 * callback both as a string and as a Uri, with http added when the link had no scheme.
 */
package com.obtavio.actitime.ui.common

import android.net.Uri
import android.support.v4.util.PatternsCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.ColorUtils
import java.util.regex.Pattern

object LinkHelper {
	private val pattern: Pattern = PatternsCompat.WEB_URL
	private val matchFilter: Linkify.MatchFilter = Linkify.sUrlMatchFilter

	fun getSpannable(text: String, onClick: (String, Uri) -> Unit): SpannableString {
		val spannable = SpannableString(text)
		val matcher = pattern.matcher(spannable)

		while (matcher.find()) {
			val start = matcher.start()
			val end = matcher.end()

			// Linkify's URL filter rejects matches that directly follow an @ character, since
			// those belong to an email address.
			if (matchFilter != null && !matchFilter.acceptMatch(spannable, start, end)) {
				continue
			}

			var clickableUri = Uri.parse(matcher.group(0))
			// Links without a scheme are opened as http
			if (clickableUri.scheme.isNullOrEmpty()) {
				clickableUri = Uri.parse("http://" + matcher.group(0))
			}

			try {
				spannable.setSpan(
						object : ClickableSpan() {
							override fun onClick(widget: View) {
								onClick(clickableUri.toString(), clickableUri)
							}

							override fun updateDrawState(ds: TextPaint) {
								// Only the color is set; because the super method is not called,
								// the default underline is not drawn.
								ds.color = ColorUtils.getColor(R.color.colorLink)
							}
						},
						start,
						end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		return spannable
	}
}
