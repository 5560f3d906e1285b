/*
 * Shows the account settings form for server URL, username and password, and hands every edit and
 * button press to AccountSettingsPresenter, which pushes values back through setServerUrl,
 * setUsername and setPassword. The navigator is attached in onResumeFragments and removed in
 * onPause, so navigation commands reach this screen only while it is resumed. Back presses,
 * including the on-screen back button, go to the presenter rather than closing the activity.
 */
package com.obtavio.actitime.ui.settings

import android.os.Bundle
import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.BaseNavigator
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.settings.AccountSettingsPresenter
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.obtavio.actitime.presentation.view.settings.AccountSettingsView
import com.obtavio.actitime.ui.common.AlertActivity
import com.obtavio.actitime.ui.common.ExitAlertImpl
import com.obtavio.actitime.ui.common.addTextChangedListener
import com.obtavio.actitime.ui.common.hideKeyboard
import com.arellomobile.mvp.presenter.InjectPresenter
import kotlinx.android.synthetic.main.activity_account_settings.*

class AccountSettingsActivity : AlertActivity(), AccountSettingsView, ExitAlertImpl {

    @InjectPresenter
    override lateinit var presenter: AccountSettingsPresenter

    // Created lazily, so one navigator is built after onCreate has run and then reused on every
    // resume.
    private val navigator by lazy { BaseNavigator(this, R.id.authContainer) }

    // The qualified super call picks the ExitAlertImpl version of this method and exposes it as a
    // public member of the activity.
    public override fun setExitAlertVisibility(isVisible: Boolean, exitAlertListener: ExitAlertView.ExitAlertListener, isSimpleAlert: Boolean) {
        super<ExitAlertImpl>.setExitAlertVisibility(isVisible, exitAlertListener, isSimpleAlert)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)

        urlEditText.addTextChangedListener { presenter.onUrlChanged(it) }
        usernameEditText.addTextChangedListener { presenter.onUsernameChanged(it) }
        passwordEditText.addTextChangedListener { presenter.onPasswordChanged(it) }
        passwordEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            passwordEditText.hint = if (hasFocus) "" else getString(R.string.password_dots_hint)
        }
        doneButton.setOnClickListener {
            presenter.onDoneButtonClick()
        }
        backButton.setOnClickListener { onBackPressed() }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        Navigation.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        Navigation.navigatorHolder.removeNavigator()
        // Closes the soft keyboard so it does not stay open over the next screen.
        hideKeyboard()
        super.onPause()
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    // Skipping equal text keeps setText from firing the text watcher, which would report the same
    // value back to the presenter; the username and password setters use the same guard.
    override fun setServerUrl(url: String) {
        if (urlEditText.text.toString() == url)
            return
        urlEditText.setText(url)
    }

    override fun setUsername(username: String) {
        if (usernameEditText.text.toString() == username)
            return
        usernameEditText.setText(username)
    }

    override fun setPassword(password: String) {
        if (passwordEditText.text.toString() == password)
            return
        passwordEditText.setText(password)
    }
}
