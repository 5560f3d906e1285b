/*
 * Keeps the login form's text, enables the login button only while user name and password are
 * non-empty, and on click normalises and checks the server address before calling AuthModel.login
 * on the IO scheduler. Progress states from that call change the spinner text. An authentication
 * failure opens the login dialog, any other exception becomes an alert built by ErrorPresentation,
 * and completion opens the main or tips screen. The one login subscription is kept so onDestroy
 * can dispose it.
 */
package com.obtavio.actitime.presentation.presenter.auth

import com.obtavio.actitime.CrashAndErrorReporter
import com.obtavio.actitime.R
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.common.UrlFormatter
import com.obtavio.actitime.navigation.LOGIN_CICERONE
import com.obtavio.actitime.navigation.MAIN_ACTIVITY
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.navigation.RESET_PASSWORD_FRAGMENT
import com.obtavio.actitime.navigation.TIPS_ACTIVITY
import com.obtavio.actitime.network.SessionStartException
import com.obtavio.actitime.presentation.common.ErrorPresentation
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.auth.LoginView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.disposables.Disposable
import okhttp3.HttpUrl

@InjectViewState
class LoginPresenter : BasePresenter<LoginView>() {
    /**
     * Holds the text as typed until the login click, which replaces it with the formatted address.
     * Because it starts empty, an initial empty onUrlChanged call changes nothing.
     */
    private var mUrl: String = ""
    private var mUsername: String = ""
    private var mPassword: String = ""
    /**
     * Set only by validateFields. It starts false to match the disabled button, and it never
     * covers the server address.
     */
    private var allFieldsNotEmpty: Boolean = false

    /**
     * Null until the first login attempt; each attempt stores its subscription here.
     */
    private var loginDisposable: Disposable? = null

    /**
     * The formatter is created on the first login click, not with the presenter.
     */
    private val urlFormatter by lazy { UrlFormatter() }

    init {
        // The button stays disabled until the user name and password are non-empty; the server
        // address is checked on click.
        viewState.setSpinnerVisible(false)
        viewState.setLoginButtonEnabled(false)
    }

    override fun onDestroy() {
        loginDisposable?.dispose()
        super.onDestroy()
    }

    fun onUrlChanged(url: String) {
        // Ignores unchanged text, so echoing the formatted URL back through setUrl does not clear
        // an error just shown.
        if (url == mUrl) return
        mUrl = url
        viewState.showUrlError(null)
    }

    /**
     * Unchanged text returns early, so the button state is recomputed only on a real change.
     */
    fun onUsernameChanged(username: String) {
        if (username == mUsername) return
        mUsername = username
        validateFields()
    }

    fun onPasswordChanged(password: String) {
        if (password == mPassword) return
        mPassword = password
        validateFields()
    }

    fun onLoginButtonClick() {
        if (allFieldsNotEmpty) {
            // The URL is normalised before parsing, and written back so the field shows the exact
            // address that is used.
            mUrl = urlFormatter.formatUrl(mUrl)
            viewState.setUrl(mUrl)
            when {
                // The empty check comes before parsing, so an empty address gets its own message
                // rather than the invalid-address one.
                mUrl.isEmpty() -> viewState.showUrlError(R.string.please_enter_acttitime_server_address)
                HttpUrl.parse(mUrl) == null -> viewState.showUrlError(R.string.server_address_is_invalid)
                else -> login()
            }
        } else {
            viewState.showAlert(R.string.empty_fields_error)
        }
    }

    fun onForgotPasswordButtonClick() {
        // Passes the current address and user name as a Pair. The address is the formatted one
        // only if login was clicked since it was last edited.
        Navigation.getRouter(LOGIN_CICERONE).navigateTo(RESET_PASSWORD_FRAGMENT, Pair(mUrl, mUsername))
    }

    @Suppress("DEPRECATION")
    fun onBackPressed() {
        Navigation.getRouter(LOGIN_CICERONE).exit()
    }

    private fun login() {
        viewState.hideKeyboard()
        viewState.setSpinnerText(R.string.logging_in)
        viewState.setSpinnerVisible(true)
        // Each emitted state changes only the spinner text: SYNCING shows the syncing text, and
        // every other state shows the logging-in text.
        loginDisposable = AuthModel.login(mUrl, mUsername, mPassword)
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe(
                        { state ->
                            viewState.setSpinnerText(when (state) {
                                AuthModel.LoginSyncState.SYNCING -> R.string.syncing
                                else -> R.string.logging_in
                            })
                        },
                        { e ->
                            // Errors that are not exceptions are passed on unhandled
                            if (e !is Exception) throw e
                            viewState.setSpinnerVisible(false)
                            // Only the AUTHENTICATION_FAILED type opens the login dialog. Other
                            // SessionStartException types go through ErrorPresentation like any
                            // other exception.
                            if (e is SessionStartException && e.type == SessionStartException.Type.AUTHENTICATION_FAILED) {
                                viewState.showLoginDialog()
                            } else {
                                val errorDetails = ErrorPresentation.forException(e)
                                if (errorDetails.suggestSendErrorReport) {
                                    // The handled exception is reported only if the user chooses
                                    // the send button.
                                    viewState.showAlert(errorDetails.alertMessageRes, errorDetails.titleRes,
                                            R.string.error_report_alert_button_send, R.string.error_report_alert_button_do_not_send,
                                            {
                                                CrashAndErrorReporter.submitHandledException(e, "Unexpected error on login")
                                            }, null, {}, false, null, *errorDetails.alertMessageFormatArgs.filterNotNull().toTypedArray())
                                } else {
                                    // Null format arguments are dropped before the spread. Both
                                    // alert branches differ only in their buttons and the report
                                    // action.
                                    viewState.showAlert(errorDetails.alertMessageRes, errorDetails.titleRes,
                                            R.string.ok, null, null, null, {}, false, null, *errorDetails.alertMessageFormatArgs.filterNotNull().toTypedArray())
                                }
                            }
                        },
                        {
                            viewState.setSpinnerVisible(false)
                            // Tips are shown on the first sign-in only. The flag is set before
                            // they open, as the start screen does.
                            val router = Navigation.getRouter(LOGIN_CICERONE)
                            if (SettingsStore.tipsAlreadyShown) {
                                router.navigateTo(MAIN_ACTIVITY)
                            } else {
                                SettingsStore.tipsAlreadyShown = true
                                router.navigateTo(TIPS_ACTIVITY)
                            }
                        }
                )
    }

    private fun validateFields() {
        // Whitespace counts as content. For example, user name "a" with password "" gives false,
        // while "a" and " " give true.
        allFieldsNotEmpty = mUsername.isNotEmpty() && mPassword.isNotEmpty()
        viewState.setLoginButtonEnabled(allFieldsNotEmpty)
    }
}
