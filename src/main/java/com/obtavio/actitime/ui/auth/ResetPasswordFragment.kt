/*
 * Shows a password-reset form for a server URL and a username or email, with the presenter holding
 * the logic. Arguments written by newInstance are read in onCreate and passed to the presenter.
 * Text edits, the keyboard send action and the reset button all forward to the presenter, which
 * drives the screen back through the ResetPasswordView methods. Those methods reach widgets
 * through view!!, so they must only be called while the fragment's view exists. Listeners are
 * attached before presenter.onCreateView runs at the end of onCreateView.
 */
package com.obtavio.actitime.ui.auth

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.presenter.auth.ResetPasswordPresenter
import com.obtavio.actitime.presentation.view.auth.ResetPasswordView
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.Spinner
import com.obtavio.actitime.ui.common.addTextChangedListener
import com.obtavio.actitime.ui.common.hideKeyboard
import com.arellomobile.mvp.presenter.InjectPresenter
import kotlin.jvm.JvmStatic

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
 */
private const val SERVER_URL = "SERVER_URL"
private const val USERNAME_OR_EMAIL = "USERNAME_OR_EMAIL"

class ResetPasswordFragment : AlertFragment(), ResetPasswordView {
    companion object {
        @JvmStatic
        fun newInstance(serverUrl: String, usernameOrEmail: String) =
            ResetPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString(SERVER_URL, serverUrl)
                    putString(USERNAME_OR_EMAIL, usernameOrEmail)
                }
            }
    }

    @InjectPresenter
    override lateinit var presenter: ResetPasswordPresenter

    /**
     * If arguments is null, the presenter's onCreate is not called at all. If either key is
     * missing, both values go to the presenter as empty strings. A key stored with a null value
     * also reads back as an empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            if (it.containsKey(SERVER_URL) && it.containsKey(USERNAME_OR_EMAIL)) {
                val serverUrl = it.getString(SERVER_URL, "")
                val usernameOrEmail = it.getString(USERNAME_OR_EMAIL, "")
                presenter.onCreate(serverUrl, usernameOrEmail)
            } else {
                presenter.onCreate("", "")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)

        view.findViewById<TextInputEditText>(R.id.urlEditText).addTextChangedListener {
            presenter.onUrlChanged(it.trim().toString())
        }
        view.findViewById<TextInputEditText>(R.id.usernameOrEmailEditText).addTextChangedListener {
            presenter.onUsernameOrEmailChanged(it.trim().toString())
        }
        view.findViewById<TextInputEditText>(R.id.usernameOrEmailEditText)
            .setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    presenter.onResetPasswordButtonClick()
                }
                true
            }
        view.findViewById<Button>(R.id.resetPasswordButton).setOnClickListener {
            presenter.onResetPasswordButtonClick()
            activity?.let { it.hideKeyboard() }
        }
        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            activity?.onBackPressed()
        }

        presenter.onCreateView()

        return view
    }

    /**
     * Hides the soft keyboard before the fragment stops; nothing happens once it is no longer
     * attached to an activity.
     */
    override fun onStop() {
        activity?.let { it.hideKeyboard() }
        super.onStop()
    }

    override fun setResetPasswordButtonEnabled(enabled: Boolean) {
        view!!.findViewById<Button>(R.id.resetPasswordButton).apply { isEnabled = enabled }
    }

    /**
     * While the spinner shows, both inputs and the button are disabled. Hiding the spinner
     * re-enables the button whatever earlier setResetPasswordButtonEnabled calls did: after
     * setResetPasswordButtonEnabled(false) then setSpinnerVisible(false), the button is enabled.
     */
    override fun setSpinnerVisible(visible: Boolean) {
        view!!.findViewById<Spinner>(R.id.spinner).apply {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
        view!!.findViewById<TextInputEditText>(R.id.urlEditText).apply { isEnabled = !visible }
        view!!.findViewById<TextInputEditText>(R.id.usernameOrEmailEditText).apply {
            isEnabled = !visible
        }
        view!!.findViewById<Button>(R.id.resetPasswordButton).apply { isEnabled = !visible }
    }

    override fun setUrl(url: String) {
        view!!.findViewById<TextInputEditText>(R.id.urlEditText).setText(url)
        // Moves the cursor past the inserted text, for example to offset 3 for abc, so typing
        // continues at the end; setUsernameOrEmail does the same.
        view!!.findViewById<TextInputEditText>(R.id.urlEditText).setSelection(url.length)
    }

    override fun setUsernameOrEmail(usernameOrEmail: String) {
        view!!.findViewById<TextInputEditText>(R.id.usernameOrEmailEditText).setText(usernameOrEmail)
        view!!.findViewById<TextInputEditText>(R.id.usernameOrEmailEditText).setSelection(usernameOrEmail.length)
    }

    /**
     * A null id clears the error by setting an empty string and restores the hint style. Otherwise
     * the id is resolved as a string resource and shown under the URL field;
     * showUsernameOrEmailError follows the same rule for its field.
     */
    override fun showUrlError(errorRec: Int?) {
        if (errorRec == null)
        {
            view!!.findViewById<TextInputLayout>(R.id.urlTextInputLayout).apply { setHintTextAppearance(R.style.AppTheme_HintTextAppearance) }
            view!!.findViewById<TextInputLayout>(R.id.urlTextInputLayout).apply { error = "" }
        }
        else
            view!!.findViewById<TextInputLayout>(R.id.urlTextInputLayout).apply { error = getString(errorRec) }
    }

    override fun showUsernameOrEmailError(errorRec: Int?) {
        if (errorRec == null)
        {
            view!!.findViewById<TextInputLayout>(R.id.usernameOrEmailTextInputLayout).apply { setHintTextAppearance(R.style.AppTheme_HintTextAppearance) }
            view!!.findViewById<TextInputLayout>(R.id.usernameOrEmailTextInputLayout).apply { error = "" }
        }
        else
            view!!.findViewById<TextInputLayout>(R.id.usernameOrEmailTextInputLayout).apply { error = getString(errorRec) }
    }

    override fun hideKeyboard() {
        activity?.let { it.hideKeyboard() }
    }
}
