/*
 * Holds the server URL, username and password being edited and mirrors each value to the view.
 * Saved settings fill in the URL and username when the presenter is created, and any field change
 * flags the exit helper so that leaving can prompt. Done, reached directly or through the helper's
 * submit, validates and formats the URL, requires a username, then saves, starts sync and closes
 * the screen.
 */
package com.obtavio.actitime.presentation.presenter.settings

import com.obtavio.actitime.R
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.common.UrlFormatter
import com.obtavio.actitime.presentation.common.ExitAlertHelper
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.settings.AccountSettingsView
import com.arellomobile.mvp.InjectViewState
import okhttp3.HttpUrl

@InjectViewState
class AccountSettingsPresenter : BasePresenter<AccountSettingsView>() {

    private var mUrl = ""
    private var mUsername = ""
    private var mPassword = ""

    /**
     * Subscribed during construction and disposed in onDestroy. The password is never loaded, so
     * it stays empty until typed.
     */
    private val mAccountSettingsDisposable = AuthModel.getAccountSettings().subscribe { accountSettings ->
        mUrl = accountSettings.url
        mUsername = accountSettings.username
        viewState.setServerUrl(accountSettings.url)
        viewState.setUsername(accountSettings.username)
    }

    private val urlFormatter: UrlFormatter by lazy { UrlFormatter() }

    fun onBackPressed() {
        mExitAlertHelper.onBackPressed(true)
    }

    /**
     * Back presses are routed here. Submit runs the same validation as Done, and discard closes
     * without saving.
     */
    private val mExitAlertHelper: ExitAlertHelper = object : ExitAlertHelper(viewState) {
        override fun submitChanges() {
            onDoneButtonClick()
        }

        override fun discardChanges() {
            viewState.finish()
        }
    }

    override fun onDestroy() {
        mAccountSettingsDisposable.dispose()
        super.onDestroy()
    }

    fun onUrlChanged(url: String) {
        // Unchanged input returns early, leaving the changed flag untouched.
        if (mUrl == url) return
        mUrl = url
        viewState.setServerUrl(mUrl)
        mExitAlertHelper.contentChanged = true
    }

    fun onUsernameChanged(username: String) {
        if (mUsername == username) return
        mUsername = username
        viewState.setUsername(mUsername)
        mExitAlertHelper.contentChanged = true
    }

    fun onPasswordChanged(password: String) {
        if (mPassword == password) return
        mPassword = password
        viewState.setPassword(mPassword)
        mExitAlertHelper.contentChanged = true
    }

    fun onDoneButtonClick() {
        // Entering "crashtest" as the server address deliberately crashes the app
        if (mUrl == "crashtest")
            throw Exception("Crashtest")

        if (mUrl.isEmpty()) {
            viewState.showAlert(R.string.please_enter_acttitime_server_address)
            return
        }
        // Formatting runs before parsing, and the formatted URL is pushed back so the user sees
        // the value that will be saved.
        mUrl = urlFormatter.formatUrl(mUrl)
        viewState.setServerUrl(mUrl)
        if (HttpUrl.parse(mUrl) == null) {
            viewState.showAlert(R.string.server_address_is_invalid)
            return
        }
        if (mUsername.isEmpty()) {
            viewState.showAlert(R.string.please_enter_username)
            return
        }
        // Sync starts and the screen closes only after the save emits.
        AuthModel.saveAccountSettings(mUrl, mUsername, mPassword).subscribe {
            Sync.start()
            viewState.finish()
        }
    }
}
