/*
 * Turns an exception into the string resource ids, format arguments and follow-up suggestions used
 * to show it. forException sorts by family: communication, sync or anything else. Each family
 * handler then narrows further by subclass, by the exception's cause or by its enum type. Any case
 * no branch recognises ends in forUnexpectedException, which passes the stack trace as a format
 * argument. Each call builds a fresh immutable value, and no state is shared between calls.
 */
package com.obtavio.actitime.presentation.common

import android.support.annotation.StringRes
import com.obtavio.actitime.R
import com.obtavio.actitime.getStackTraceString
import com.obtavio.actitime.model.ConflictsException
import com.obtavio.actitime.model.DesyncException
import com.obtavio.actitime.model.NoEnterTimeTrackRightException
import com.obtavio.actitime.model.ServerUuidChangedException
import com.obtavio.actitime.model.SyncException
import com.obtavio.actitime.model.UserIdChangedException
import com.obtavio.actitime.network.CommunicationException
import com.obtavio.actitime.network.JsonException
import com.obtavio.actitime.network.NetworkException
import com.obtavio.actitime.network.NoNetworkException
import com.obtavio.actitime.network.RedirectException
import com.obtavio.actitime.network.SessionNotValidException
import com.obtavio.actitime.network.SessionStartException

/**
 * The alert text and its arguments default to the full message's, so a case giving only a title
 * and full message shows the same text in both places. If only alertMessageRes is given, the alert
 * still reuses fullMessageFormatArgs: for a timeout, both strings receive listOf(e.url). All four
 * suggestion flags default to false.
 */
data class ErrorPresentation(val exception: Exception,
                             @StringRes val titleRes: Int, @StringRes val fullMessageRes: Int,
                             val fullMessageFormatArgs: List<Any?> = emptyList(),
                             @StringRes val alertMessageRes: Int = fullMessageRes,
                             val alertMessageFormatArgs: List<Any?> = fullMessageFormatArgs,
                             val suggestTryAgain: Boolean = false,
                             val suggestOpenSettings: Boolean = false,
                             val suggestSendErrorReport: Boolean = false,
                             val suggestFullResync: Boolean = false) {

    companion object {
        fun forException(e: Exception): ErrorPresentation {
            return when (e) {
                is CommunicationException -> forCommunicationException(e)
                is SyncException -> forSyncException(e)
                else -> forUnexpectedException(e)
            }
        }

        private fun forCommunicationException(e: CommunicationException): ErrorPresentation {
            // A `when` takes the first matching branch, so a class matching more than one of these
            // checks gets the earliest handler. Any other CommunicationException gets the
            // unexpected presentation.
            return when (e) {
                is NoNetworkException -> forNoNetworkException(e)
                is NetworkException -> forNetworkException(e)
                is JsonException -> forJsonException(e)
                is RedirectException -> forRedirectException(e)
                is SessionStartException -> forSessionStartException(e)
                is SessionNotValidException -> forSessionNotValidException(e)
                else -> forUnexpectedException(e)
            }
        }

        private fun forNoNetworkException(e: NoNetworkException): ErrorPresentation {
            return ErrorPresentation(e,
                    R.string.error_no_network_title, R.string.error_no_network_full,
                    suggestTryAgain = true)
        }

        private fun forNetworkException(e: NetworkException): ErrorPresentation {
            // The `== true` comparison below makes a null cause or a null message count as no
            // match, rather than failing.
            val causeMsg = e.cause?.message
            // `&&` binds tighter than `||`, so any SocketTimeoutException is a timeout whatever
            // its message. A ConnectException is a timeout only when its message contains
            // "ETIMEDOUT".
            if (e.cause is java.net.SocketTimeoutException ||
                    e.cause is java.net.ConnectException && causeMsg?.contains("ETIMEDOUT") == true)
            {
                // The alert arguments are not given, so they default to listOf(e.url), the same as
                // the full message's.
                return ErrorPresentation(e,
                        R.string.error_timeout_title, R.string.error_timeout_full, listOf(e.url),
                        R.string.error_timeout_alert,
                        suggestTryAgain = true, suggestOpenSettings = true)
            }
            else if (e.cause is javax.net.ssl.SSLException) {
                // All suggestion flags stay false here, so no retry or settings action is offered.
                return ErrorPresentation(e,
                        R.string.error_ssl_title, R.string.error_ssl_full, listOf(e.url),
                        R.string.error_ssl_alert)
            }
            else if (e.cause is java.net.UnknownHostException ||
                    e.cause is java.net.SocketException ||
                    e.cause is java.io.EOFException ||
                    e.cause is java.io.IOException && e.cause?.cause is java.io.EOFException) {

                // In java.net, ConnectException is a SocketException. A connect failure whose
                // message lacks "ETIMEDOUT" therefore lands here rather than in the timeout
                // branch. An IOException wrapping an EOFException also lands here.
                return ErrorPresentation(e,
                        R.string.error_cannot_connect_title, R.string.error_cannot_connect_full,
                        listOf(e.url),
                        R.string.error_cannot_connect_alert, listOf(e.url),
                        suggestTryAgain = true, suggestOpenSettings = true)
            }
            else {
                // This covers any other cause, including a null cause.
                return forUnexpectedException(e)
            }
        }

        /**
         * JSON and redirect failures share the same title, messages and URL argument, so the user
         * sees one presentation for both.
         */
        private fun forJsonException(e: JsonException): ErrorPresentation {
            return ErrorPresentation(e,
                    R.string.error_json_or_redirect_title, R.string.error_json_or_redirect_full,
                    listOf(e.url), R.string.error_json_or_redirect_alert, listOf(e.url),
                    suggestOpenSettings = true)
        }

        private fun forRedirectException(e: RedirectException): ErrorPresentation {
            return ErrorPresentation(e,
                    R.string.error_json_or_redirect_title, R.string.error_json_or_redirect_full,
                    listOf(e.url), R.string.error_json_or_redirect_alert, listOf(e.url),
                    suggestOpenSettings = true)
        }

        private fun forSessionStartException(e: SessionStartException): ErrorPresentation {
            // Each listed type picks its own strings, and the `else` branch sends any remaining
            // type to the unexpected presentation.
            return when(e.type) {
                // emptyList() is passed positionally only so that the alert resource can follow
                // it. The alert arguments then default to that empty list.
                SessionStartException.Type.AUTHENTICATION_FAILED -> ErrorPresentation(e,
                        R.string.error_authentication_failed_title, R.string.error_authentication_failed_full,
                        emptyList(), R.string.error_authentication_failed_alert,
                        suggestOpenSettings = true)
                SessionStartException.Type.HAS_NO_PASSWORD -> ErrorPresentation(e,
                        R.string.error_has_no_password_title, R.string.error_has_no_password_full,
                        emptyList(), R.string.error_has_no_password_alert,
                        suggestOpenSettings = true)
                SessionStartException.Type.ACCOUNT_NOT_ACTIVATED -> ErrorPresentation(e,
                        R.string.error_account_not_activated_title, R.string.error_account_not_activated_full,
                        emptyList(), R.string.error_account_not_activated_alert,
                        suggestOpenSettings = true)
                // No alert resource is given, so the alert shows the full message, and no action
                // is suggested.
                SessionStartException.Type.ACCOUNT_DISABLED -> ErrorPresentation(e,
                        R.string.error_account_disabled_title, R.string.error_account_disabled_full)
                SessionStartException.Type.TRIAL_EXPIRED -> ErrorPresentation(e,
                        R.string.error_trial_expired_title, R.string.error_trial_expired_full,
                        emptyList(), R.string.error_trial_expired_alert)
                SessionStartException.Type.NO_ACTIVE_LICENSE -> ErrorPresentation(e,
                        R.string.error_no_active_license_title, R.string.error_no_active_license_full,
                        emptyList(), R.string.error_no_active_license_alert)
                SessionStartException.Type.LICENSE_VIOLATION -> ErrorPresentation(e,
                        R.string.error_license_violation_title, R.string.error_license_violation_full)
                // The server URL is the full message's argument, and the alert, given only its own
                // resource, receives the same listOf(e.url).
                SessionStartException.Type.INCOMPATIBLE_SERVER_VERSION -> ErrorPresentation(e,
                        R.string.error_incompatible_server_version_title, R.string.error_incompatible_server_version_full,
                        listOf(e.url), R.string.error_incompatible_server_version_alert)
                // This is the only session-start case that offers a retry, and its alert is the
                // full message.
                SessionStartException.Type.TOO_MANY_LOGIN_FAILURES -> ErrorPresentation(e,
                        R.string.error_too_many_login_failures_title, R.string.error_too_many_login_failures_full,
                        suggestTryAgain = true)
                else -> forUnexpectedException(e)
            }
        }

        /**
         * An invalid session offers only a retry, with the same text in the alert and the full
         * message.
         */
        private fun forSessionNotValidException(e: SessionNotValidException): ErrorPresentation {
            return ErrorPresentation(e,
                    R.string.error_session_not_valid_title, R.string.error_session_not_valid_full,
                    suggestTryAgain = true)
        }

        private fun forSyncException(e: SyncException): ErrorPresentation {
            // ServerUuidChangedException and UserIdChangedException offer settings plus a full
            // resync, and DesyncException offers only a resync. Any other SyncException becomes
            // unexpected.
            return when (e) {

                is NoEnterTimeTrackRightException -> ErrorPresentation(e,
                        R.string.error_no_enter_tt_right_title, R.string.error_no_enter_tt_right_full,
                        emptyList(), R.string.error_no_enter_tt_right_alert, suggestTryAgain = true)

                is ConflictsException -> ErrorPresentation(e,
                        R.string.error_conflicts_title, R.string.error_conflicts_full,
                        emptyList())

                is ServerUuidChangedException -> ErrorPresentation(e,
                        R.string.error_server_uuid_changed_title, R.string.error_server_uuid_changed_full,
                        suggestOpenSettings = true, suggestFullResync = true)

                is UserIdChangedException -> ErrorPresentation(e,
                        R.string.error_user_id_changed_title, R.string.error_user_id_changed_full,
                        suggestOpenSettings = true, suggestFullResync = true)

                is DesyncException -> ErrorPresentation(e,
                        R.string.error_desync_title, R.string.error_desync_full,
                        suggestFullResync = true)

                else -> forUnexpectedException(e)
            }
        }

        /**
         * The stack trace string is the one format argument. Because the alert defaults apply,
         * both messages use the same resource and receive it.
         */
        private fun forUnexpectedException(e: Exception): ErrorPresentation {
            return ErrorPresentation(e,
                    R.string.error_unexpected_title, R.string.error_unexpected_full,
                    listOf(getStackTraceString(e)), suggestTryAgain = true)
        }
    }
}
