/*
 * Drives the reset-password screen. It keeps the server URL and the username or email, and enables
 * the reset button only while both are non-empty. On click it formats and parses the URL, then
 * calls AuthModel.resetPassword and handles the result on the main thread. Known failures become
 * field errors or alerts, other failures go through ErrorPresentation, and success shows an alert
 * whose callback exits through the LOGIN_CICERONE router. onCreate should run before onCreateView,
 * because onCreateView only pushes values that were stored earlier.
 */
package com.obtavio.actitime.presentation.presenter.auth

import com.obtavio.actitime.CrashAndErrorReporter
import com.obtavio.actitime.R
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.common.UrlFormatter
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.network.JsonException
import com.obtavio.actitime.network.NetworkException
import com.obtavio.actitime.presentation.common.ErrorPresentation
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.auth.ResetPasswordView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.HttpUrl

@InjectViewState
class ResetPasswordPresenter : BasePresenter<ResetPasswordView>() {
    private var mUrl: String = ""
    private var mUsernameOrEmail: String = ""
    /**
     * Cached result of validateFields that the click handler reads; every change to either field
     * must recompute it.
     */
    private var allFieldsNotEmpty: Boolean = false

    private val urlFormatter by lazy { UrlFormatter() }

    /**
     * The spinner starts hidden and the button disabled until validateFields finds both fields
     * filled.
     */
    init {
        viewState.setSpinnerVisible(false)
        viewState.setResetPasswordButtonEnabled(false)
    }

    fun onCreate(serverUrl: String, usernameOrEmail: String) {
        // Arguments only fill fields that are empty, so a repeat onCreate keeps text the user
        // typed; a field cleared to empty is refilled from the argument.
        if (mUrl.isEmpty()) mUrl = serverUrl
        if (mUsernameOrEmail.isEmpty()) mUsernameOrEmail = usernameOrEmail
        validateFields()
    }

    fun onCreateView() {
        // Blank values are skipped so the view's fields are not overwritten with empty text.
        if (mUrl.isNotEmpty()) viewState.setUrl(mUrl)
        if (mUsernameOrEmail.isNotEmpty()) viewState.setUsernameOrEmail(mUsernameOrEmail)
    }

    fun onUrlChanged(url: String) {
        // Unchanged text returns early, so any error shown for that field stays in place.
        if (url == mUrl) return
        mUrl = url
        viewState.showUrlError(null)
        validateFields()
    }

    fun onUsernameOrEmailChanged(usernameOrEmail: String) {
        if (usernameOrEmail == mUsernameOrEmail) return
        mUsernameOrEmail = usernameOrEmail
        viewState.showUsernameOrEmailError(null)
        validateFields()
    }

    fun onResetPasswordButtonClick() {
        // The button is disabled while a field is empty, but this guard still alerts if a click
        // gets through.
        if (allFieldsNotEmpty) {
            // The formatted URL is stored and shown, so the field and the request use the same
            // text; if it cannot be parsed, no request is made.
            mUrl = urlFormatter.formatUrl(mUrl)
            viewState.setUrl(mUrl)
            if (HttpUrl.parse(mUrl) == null) {
                viewState.showUrlError(R.string.server_address_is_invalid)
            } else {
                resetPassword()
            }
        } else {
            viewState.showAlert(R.string.empty_fields_error)
        }
    }

    private fun resetPassword() {
        viewState.hideKeyboard()
        viewState.setSpinnerVisible(true)
        // Emitted values are ignored; only the error and completion callbacks act, and both hide
        // the spinner shown above.
        AuthModel.resetPassword(mUrl, mUsernameOrEmail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {},
                        {
                            e ->
                            // Errors that are not exceptions are passed on unhandled
                            if (e !is Exception) throw e
                            viewState.setSpinnerVisible(false)
                            // Matching uses the exact class, so subclasses of these exceptions
                            // fall through to the else branch.
                            when (e::class) {
                                AuthModel.WrongUsernameOrEmailException::class -> viewState.showUsernameOrEmailError(R.string.reset_password_wrong_recovery_username_or_email_address)
                                AuthModel.EmailSettingsNotConfiguredException::class -> viewState.showAlert(R.string.reset_password_password_recovery_is_disabled)
                                AuthModel.UserNotActivatedException::class -> viewState.showUsernameOrEmailError(R.string.reset_password_this_account_is_not_activated)
                                AuthModel.UserDisabledException::class -> viewState.showUsernameOrEmailError(R.string.reset_password_this_account_is_disabled)
                                // Transport failures and response-parsing failures are shown on
                                // the URL field as server problems.
                                NetworkException::class -> viewState.showUrlError(R.string.server_unavailable)
                                JsonException::class -> viewState.showUrlError(R.string.wrong_server_address)
                                else -> {
                                    // ErrorPresentation supplies the message, title, format
                                    // arguments and whether to offer a report; null format
                                    // arguments are dropped before display.
                                    val errorDetails = ErrorPresentation.forException(e)
                                    if (errorDetails.suggestSendErrorReport) {
                                        viewState.showAlert(errorDetails.alertMessageRes, errorDetails.titleRes,
                                                R.string.error_report_alert_button_send, R.string.error_report_alert_button_do_not_send,
                                                {
                                                    CrashAndErrorReporter.submitHandledException(e, "Unexpected error on password reset")
                                                }, null, {}, false, null, *errorDetails.alertMessageFormatArgs.filterNotNull().toTypedArray())
                                    } else {
                                        viewState.showAlert(errorDetails.alertMessageRes, errorDetails.titleRes,
                                                R.string.ok, null, null, null, {}, false, null, *errorDetails.alertMessageFormatArgs.filterNotNull().toTypedArray())
                                    }
                                }
                            }
                        },
                        {
                            viewState.setSpinnerVisible(false)
                            viewState.showAlert(R.string.reset_success, null, R.string.ok, null,
                                    {
                                        viewState.hideKeyboard()
                                        // Runs from the success alert's callback and leaves the
                                        // reset screen.
                                        Navigation.getRouter("LOGIN_CICERONE").exit()
                                    })
                        }
                )
    }

    private fun validateFields() {
        // Only emptiness is checked here; URL syntax is checked on click.
        allFieldsNotEmpty = mUrl.isNotEmpty() &&
                mUsernameOrEmail.isNotEmpty()
        viewState.setResetPasswordButtonEnabled(allFieldsNotEmpty)
    }
}
