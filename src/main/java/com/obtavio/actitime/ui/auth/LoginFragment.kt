/*
 * Shows a login form for a server url, username and password, and passes every edit and button
 * press to LoginPresenter. The presenter answers through the LoginView methods, which write
 * values, errors and busy state back into the views. Text moves in both directions: listeners
 * report edits to the presenter, and the setters skip values the field already holds so a pushed
 * value is not echoed back. The view-touching methods use view!!, so they only work between
 * onCreateView and view destruction. Moxy injects the presenter through the binder class.
 */
package com.obtavio.actitime.ui.auth

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.presenter.auth.LoginPresenter
import com.obtavio.actitime.presentation.view.auth.LoginView
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.Spinner
import com.obtavio.actitime.ui.common.addTextChangedListener
import com.obtavio.actitime.ui.common.hideKeyboard
import com.arellomobile.mvp.presenter.InjectPresenter

class LoginFragment : AlertFragment(), LoginView, OnBackPressedListener {

    /**
     * Assigned by the binder's bind; reading it before Moxy binds throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    override lateinit var presenter: LoginPresenter

    /**
     * Read lazily because resources needs an attached fragment; showUrlError uses it to restore
     * the fixed height when the error is cleared.
     */
    private val urlTextInputLayoutHeight by lazy {
        resources.getDimension(R.dimen.login_text_input_layout_height).toInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        // Url and username are trimmed before reaching the presenter, so "  a " arrives as "a";
        // the password listener passes its text untrimmed.
        view.findViewById<TextInputEditText>(R.id.urlEditText).addTextChangedListener {
            presenter.onUrlChanged(it.trim().toString())
        }

        view.findViewById<TextInputEditText>(R.id.usernameEditText).addTextChangedListener {
            presenter.onUsernameChanged(it.trim().toString())
        }

        view.findViewById<TextInputEditText>(R.id.passwordEditText).addTextChangedListener(presenter::onPasswordChanged)

        // Submits on the keyboard's Go action or on the key-up of a hardware Enter; checking
        // ACTION_UP keeps one Enter press, which sends both down and up, from submitting twice.
        view.findViewById<TextInputEditText>(R.id.passwordEditText).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                presenter.onLoginButtonClick()

                true
            } else {
                true
            }
        }

        view.findViewById<Button>(R.id.loginButton).setOnClickListener {
            presenter.onLoginButtonClick()
        }

        view.findViewById<Button>(R.id.forgotPasswordButton).setOnClickListener {
            presenter.onForgotPasswordButtonClick()
        }

        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            presenter.onBackPressed()
        }

        return view
    }

    /**
     * Back is always reported as consumed, and the presenter decides where to navigate, as it does
     * for the on-screen back button.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()

        return true
    }

    override fun setLoginButtonEnabled(enabled: Boolean) {
        view!!.findViewById<Button>(R.id.loginButton).isEnabled = enabled
    }

    override fun setUrl(url: String) {
        // Skips a value the field already holds, since setText would fire the text-change listener
        // from onCreateView, send the text back to the presenter and reset the cursor;
        // setSelection then moves the cursor to the end.
        if (view!!.findViewById<TextInputEditText>(R.id.urlEditText).text.toString() == url) {
            return
        }

        view!!.findViewById<TextInputEditText>(R.id.urlEditText).setText(url)
        view!!.findViewById<TextInputEditText>(R.id.urlEditText).setSelection(url.length)
    }

    override fun setUsername(username: String) {
        if (view!!.findViewById<TextInputEditText>(R.id.usernameEditText).text.toString() == username) {
            return
        }

        view!!.findViewById<TextInputEditText>(R.id.usernameEditText).setText(username)
        view!!.findViewById<TextInputEditText>(R.id.usernameEditText).setSelection(username.length)
    }

    override fun setPassword(password: String) {
        if (view!!.findViewById<TextInputEditText>(R.id.passwordEditText).text.toString() == password) {
            return
        }

        view!!.findViewById<TextInputEditText>(R.id.passwordEditText).setText(password)
        view!!.findViewById<TextInputEditText>(R.id.passwordEditText).setSelection(password.length)
    }

    /**
     * A null id clears the error and restores the fixed height; a string id shows its text,
     * switches the hint to the error style and lets the layout grow to fit the message.
     */
    override fun showUrlError(errorRec: Int?) {
        val layout = view!!.findViewById<TextInputLayout>(R.id.urlTextInputLayout)

        if (errorRec == null) {
            layout.setHintTextAppearance(R.style.AppTheme_HintTextAppearance)

            layout.error = ""

            layout.layoutParams.height = urlTextInputLayoutHeight
        } else {
            layout.setHintTextAppearance(R.style.AppTheme_ErrorTextAppearance)

            layout.error = getString(errorRec)

            layout.layoutParams.height = WRAP_CONTENT
        }

        // Changing layoutParams.height alone does not resize the view until a new layout pass is
        // requested.
        view!!.findViewById<TextInputLayout>(R.id.urlTextInputLayout).requestLayout()
    }

    /**
     * While the spinner shows, every input and button is disabled; hiding it enables the login
     * button whatever setLoginButtonEnabled last set, so a later setLoginButtonEnabled call is
     * needed to disable it again.
     */
    override fun setSpinnerVisible(visible: Boolean) {
        view!!.findViewById<Spinner>(R.id.spinner).visibility = if (visible) VISIBLE else GONE

        view!!.findViewById<TextInputEditText>(R.id.urlEditText).isEnabled = !visible
        view!!.findViewById<TextInputEditText>(R.id.usernameEditText).isEnabled = !visible
        view!!.findViewById<TextInputEditText>(R.id.passwordEditText).isEnabled = !visible
        view!!.findViewById<Button>(R.id.forgotPasswordButton).isEnabled = !visible
        view!!.findViewById<Button>(R.id.loginButton).isEnabled = !visible
    }

    override fun setSpinnerText(@StringRes textId: Int) {
        view!!.findViewById<Spinner>(R.id.spinner).text = getString(textId)
    }

    override fun hideKeyboard() {
        // Does nothing when the fragment has no activity.
        activity?.apply { hideKeyboard() }
    }

    override fun showLoginDialog() {
        // context!! throws if the fragment is not attached when the presenter asks for the dialog.
        AlertDialog.Builder(context!!)
            .setMessage(R.string.incorrect_username_or_password)
            .setPositiveButton(R.string.try_again) { dialog, _ ->
                dialog.dismiss()
            }
            .setNegativeButton(R.string.forgot_your_password) { dialog, _ ->
                dialog.dismiss()
                // Follows the same presenter path as the forgot-password button once the dialog is
                // closed.
                presenter.onForgotPasswordButtonClick()
            }
            .show()
    }

    companion object {

        @JvmStatic
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }
}
