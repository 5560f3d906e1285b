/*
 * Cleans up a user-entered server address: formatUrl cuts off any known page path and whatever
 * follows it, then adds a scheme if none is present.
 */
package com.obtavio.actitime.model.common

import kotlin.text.Regex

class UrlFormatter {
    /**
     * Each pattern matches a known page path and everything after it, so removing the match leaves
     * only the server part.
     */
    private val regexps: List<Regex> = listOf(
            """/login\.do.*$""".toRegex(),
            """/timetrack/enter\.do.*$""".toRegex(),
            """/user/submit_tt\.do.*$""".toRegex(),
            """/user/view_tt\.do.*$""".toRegex(),
            """/user/lock_tt\.do.*$""".toRegex(),
            """/tasks/tasklist\.do.*$""".toRegex(),
            """/reports/reports\.do.*$""".toRegex(),
            """/administration/userlist\.do.*$""".toRegex(),
            """/administration/approve_tt\.do.*$""".toRegex()
    )

    fun formatUrl(urlString: String?): String {
        if (urlString == null || urlString.isEmpty()) {
            return ""
        }
        val url = truncateUrlIfNeeded(urlString)
        return if (url.contains(HTTP, true) || url.contains(HTTPS, true))
            url
        else (if (url.contains(ACTITIME_COM, true)) HTTPS else HTTP) + url
    }

    /**
     * The patterns run in list order, and each one works on the result of the one before it.
     */
    private fun truncateUrlIfNeeded(url: String): String = regexps.fold(url) { u, regex -> u.replace(regex, "") }
}

private const val ACTITIME_COM = "actitime.com"

private const val HTTP = "http://"

private const val HTTPS = "https://"
