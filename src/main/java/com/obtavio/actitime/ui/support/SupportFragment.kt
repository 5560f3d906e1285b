/*
 * Runs the support screen where the user writes a message and sends it. Each edit is trimmed and
 * passed to the presenter, and the presenter drives the screen back through the SupportView
 * methods. setUserData shows the known name and email in place of the email field, and
 * showEmailField swaps them back. The spinner is delegated to MainActivity, and the result alert
 * closes itself after three seconds. Every view method dereferences view!!, so calls are only
 * valid while the fragment's view exists.
 */
package com.obtavio.actitime.ui.support

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.presenter.support.SupportPresenter
import com.obtavio.actitime.presentation.view.support.SupportView
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.MeasureListenerConstraintLayout
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.addTextChangedListener
import com.obtavio.actitime.ui.common.hideKeyboard
import com.obtavio.actitime.ui.main.MainActivity
import com.arellomobile.mvp.presenter.InjectPresenter

class SupportFragment : AlertFragment(), SupportView {

    companion object {
        @JvmStatic
        fun newInstance() = SupportFragment()
    }

    /**
     * The binder in SupportFragment$$PresentersBinder assigns this field in its bind method.
     * Reading it before that throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    override lateinit var presenter: SupportPresenter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_support, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // view!! holds here because onCreateView always returns the inflated layout.
        this.view!!.findViewById<FrameLayout>(R.id.sendButton).setOnClickListener {
            onSendButtonClick()
        }

        // Trimming means "  hi " reaches the presenter as "hi", and text of only spaces arrives as
        // an empty string.
        this.view!!.findViewById<EditText>(R.id.messageEditText).addTextChangedListener {
            presenter.onMessageChanged(it.trim().toString())
        }

        this.view!!.findViewById<EditText>(R.id.emailEditText).addTextChangedListener {
            presenter.onEmailChanged(it.trim().toString())
        }

        // The info text shows while the soft keyboard is closed and hides while it is open, so the
        // message field keeps its room
        this.view!!.findViewById<MeasureListenerConstraintLayout>(R.id.supportMeasureListenerConstraintLayout).onMeasureListener = OnMeasureListenerHelper(onWindowVisibleDisplayHeightHighlyIncreased = { _: Rect ->
            this.view!!.findViewById<TextView>(R.id.infoTextView).visibility = View.VISIBLE

        }, onWindowVisibleDisplayHeightHighlyDecreased = { _: Rect ->
            this.view!!.findViewById<TextView>(R.id.infoTextView).visibility = View.GONE
            view.requestLayout()
        })
    }

    override fun setUserData(email: String, firstName: String, lastName: String, middleInitial: String) {
        view!!.findViewById<TextView>(R.id.emailTextView).text = email
        // Parts are joined with single spaces, so "Ann", "B", "Lee" gives "Ann B Lee". With an
        // empty initial the else branch gives "Ann Lee", with no double space.
        view!!.findViewById<TextView>(R.id.nameTextView).text = if (middleInitial.isNotEmpty()) {
            firstName + " " + middleInitial + " " + lastName
        } else {
            firstName + " " + lastName
        }
        view!!.findViewById<TextView>(R.id.emailTextView).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.nameTextView).visibility = View.VISIBLE
        // A known email replaces the editable field. showEmailField reverses exactly these three
        // visibilities.
        view!!.findViewById<EditText>(R.id.emailEditText).visibility = View.GONE
    }

    override fun showEmailField() {
        view!!.findViewById<TextView>(R.id.emailTextView).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.nameTextView).visibility = View.GONE
        view!!.findViewById<EditText>(R.id.emailEditText).visibility = View.VISIBLE
    }

    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity. The
     * spinner label is always the sending_request string.
     */
    override fun setSpinnerVisible(visible: Boolean) {
        (activity as MainActivity).setSpinnerVisible(visible, R.string.sending_request)
    }

    override fun setSendButtonEnabled(enabled: Boolean) {
        view!!.findViewById<FrameLayout>(R.id.sendButton).isEnabled = enabled
    }

    override fun setMessage(message: String) {
        view!!.findViewById<EditText>(R.id.messageEditText).setText(message)
    }

    override fun setEmail(email: String) {
        view!!.findViewById<EditText>(R.id.emailEditText).setText(email)
    }

    override fun showResultAlert(@StringRes messageResId: Int, @StringRes titleResId: Int) {
        // context!! requires the fragment to be attached when the presenter reports a result.
        val dialog = AlertDialog.Builder(context!!).setTitle(titleResId).setMessage(messageResId).show()
        // Handler() binds to the calling thread's looper, so this must run on a looper thread such
        // as the main thread. The dialog is dismissed 3000 ms later.
        Handler().postDelayed({
            dialog.dismiss()
        }, 3000)
    }

    private fun clearFocus() {
        activity?.currentFocus?.clearFocus()
    }

    private fun hideKeyboard() {
        activity?.let { it.hideKeyboard() }
    }

    private fun onSendButtonClick() {
        // Focus is cleared and the keyboard hidden before the request starts. The presenter then
        // receives the message and email as last reported by the text listeners.
        clearFocus()
        hideKeyboard()
        presenter.onSendButtonClick(context!!)
    }
}
