/*
 * The settings screen is a passive view for SettingsPresenter. onViewCreated connects each
 * widget's clicks, text changes and end-of-edit events to presenter callbacks, and the presenter
 * pushes state back through the SettingsView setters. The timer alert minutes field is typed on an
 * in-layout TimeKeyboard, while the profile fields use the soft keyboard; isKeyboardOpened,
 * updated from layout measurement, is shared with that TimeKeyboard. onResume gives MainActivity a
 * menu/back callback that lets navigation go ahead only after the save-or-discard alert or a
 * passing validation. The setters look views up through requireView(), so they may only run while
 * the view exists.
 */
package com.obtavio.actitime.ui.settings

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.CompletionPeriod
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.presenter.settings.SettingsPresenter
import com.obtavio.actitime.presentation.view.settings.SettingsView
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.MeasureListenerLinearLayout
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.TimeField
import com.obtavio.actitime.ui.common.TimeKeyboard
import com.obtavio.actitime.ui.common.addTextChangedListener
import com.obtavio.actitime.ui.common.getString as getSettingsString
import com.obtavio.actitime.ui.common.hideKeyboard
import com.obtavio.actitime.ui.common.isVisible
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.common.showKeyboard
import com.obtavio.actitime.ui.main.MainActivity
import com.arellomobile.mvp.presenter.InjectPresenter

class SettingsFragment() : AlertFragment(), SettingsView, OnBackPressedListener {

    /**
     * Written only by the measure callbacks in onViewCreated and read lazily by the TimeKeyboard
     * through isKeyboardOpenedCallback; it stays false until a measure pass reports the keyboard
     * open.
     */
    private var isKeyboardOpened = false

    /**
     * Assigned by the generated SettingsFragment$$PresentersBinder, which supplies a LOCAL
     * SettingsPresenter.
     */
    @InjectPresenter
    override lateinit var presenter: SettingsPresenter

    /**
     * Created in onViewCreated; setTimerAlertLimit and the keyboard's done action touch it, so
     * calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var timerAlertTimeField: TimeField

    companion object {

        @JvmStatic
        fun newInstance() = SettingsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * The support library's Fragment has no requireView(): the view, which exists from
     * onViewCreated until the view is destroyed.
     */
    private fun requireView(): View = view!!

    /**
     * Runs once for each created view, so every listener here is bound to the current view
     * hierarchy and is rebuilt if the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // User
        requireView().findViewById<LinearLayout>(R.id.accountSettingsLinearLayout).setOnClickListener {
            presenter.onAccountSettingsClick()
        }

        // Timer Alert
        requireView().findViewById<Switch>(R.id.showTimerAlertSwitch).setOnCheckedChangeListener { _, isChecked ->
            presenter.onShowTimerAlertChange(isChecked)
        }

        // Timer Limit
        val timerAlertEditText = requireView().findViewById<EditText>(R.id.timerAlertEditText)
        // TimeField reports each keystroke as a minute count through onCharactersChanged and
        // reports the end of editing through onEndEdit.
        timerAlertTimeField = TimeField(timerAlertEditText)
        timerAlertTimeField.listener = object : TimeField.ActionListener {
            override fun onCharactersChanged(newTime: Int) {
                presenter.onTimerAlertLimitChange(newTime)
            }

            override fun onEndEdit(timeChanged: Boolean, wereTimeCharactersChanged: Boolean) {
                // Calling super keeps the interface's default onEndEdit behaviour before the
                // presenter is told that editing has finished.
                super.onEndEdit(timeChanged, wereTimeCharactersChanged)
                presenter.onEndEditTimerAlertMinutes()
            }
        }

        // Profile
        val emailEditText = requireView().findViewById<EditText>(R.id.emailEditText)
        // Each profile field gets the same wiring: a change callback for every edit and an
        // end-edit callback when it loses focus.
        emailEditText.addProfileFieldListeners(presenter::onEmailChange, presenter::onEndEditEmail)
        val firstNameEditText = requireView().findViewById<EditText>(R.id.firstNameEditText)
        firstNameEditText.addProfileFieldListeners(presenter::onFirstNameChange, presenter::onEndEditFirstName)
        val lastNameEditText = requireView().findViewById<EditText>(R.id.lastNameEditText)
        lastNameEditText.addProfileFieldListeners(presenter::onLastNameChange, presenter::onEndEditLastName)
        val middleInitialEditText = requireView().findViewById<EditText>(R.id.middleInitialEditText)
        middleInitialEditText.addProfileFieldListeners(presenter::onMiddleInitialChange, presenter::onEndEditMiddleInitial)

        val timeKeyboard = requireView().findViewById<TimeKeyboard>(R.id.timeKeyboard)
        val doneButtonText = getString(R.string.done)
        timeKeyboard.setKeyboardPanelData(doneButtonText, {
            // Done only removes focus from the timer field; the presenter hears about the end of
            // editing through the TimeField listener, not from here.
            timerAlertTimeField.clearFocus()
        })

        // Track whether the soft keyboard is open from layout size changes
        (requireView().findViewById<MeasureListenerLinearLayout>(R.id.settingsMeasureListenerLinearLayout))
                .onMeasureListener = OnMeasureListenerHelper({

                },
                {
                    // When the keyboard is reported closed, focus is cleared unless the timer
                    // field holds it (that field is edited on the TimeKeyboard), so a profile
                    // field's focus listener fires its end-edit callback.
                    isKeyboardOpened = false

                    if (!requireView().findViewById<EditText>(R.id.timerAlertEditText).hasFocus()) {
                        activity?.currentFocus?.clearFocus()
                    }
                },
                {
                    isKeyboardOpened = true
                })

        // Links the timer EditText to the custom keyboard; this is the same TimeKeyboard instance
        // as timeKeyboard above.
        requireView().findViewById<TimeKeyboard>(R.id.timeKeyboard).registerEditText(timerAlertEditText)
        // A lambda rather than a copied value, so the keyboard always reads the current state of
        // isKeyboardOpened.
        timeKeyboard.isKeyboardOpenedCallback = {
            isKeyboardOpened
        }

        requireView().findViewById<ConstraintLayout>(R.id.limitLinearLayout).setOnClickListener {
            presenter.onLimitLinearLayoutClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the hint disappears once notifications are enabled elsewhere
        // and the user comes back.
        val enabled = NotificationManagerCompat.from(context!!).areNotificationsEnabled()
        requireView().findViewById<TextView>(R.id.turnOnAppNotificationTextView).setVisibility(!enabled)

        (activity as MainActivity).setMenuOrBackButtonClickCallback { onValueSelected ->
            if (presenter.isNeedToShowSaveOrDiscardAlert()) {
                // With unsaved changes, navigation waits for the presenter's alert; its callback
                // hides the keyboard and then lets the chosen navigation go on.
                presenter.showSaveOrDiscardAlert {
                    activity?.let {
                        it.hideKeyboard()
                    }
                    onValueSelected()
                }
            } else {
                // Without pending changes, navigation still only goes ahead when validation
                // passes; otherwise the user stays on this screen.
                if (presenter.validate(true)) {
                    onValueSelected()
                }
            }
        }
    }

    override fun onPause() {
        // Focus is cleared first so that a focused profile field's end-edit callback runs before
        // the screen pauses.
        activity?.currentFocus?.clearFocus()
        activity?.let {
            it.hideKeyboard()
        }
        super.onPause()
    }

    override fun setServerUrl(url: String) {
        requireView().findViewById<TextView>(R.id.serverUrlTextView).text = url
    }

    override fun setUsername(username: String) {
        val usernameTextView = requireView().findViewById<TextView>(R.id.usernameTextView)

        val text = getString(R.string.user, username)
        val spannable = SpannableString(text)
        // The label part is everything before the trailing username. For example, if the formatted
        // text is "User: bob" (length 9), [0, 6) gets the label colour and [6, 9) gets black; this
        // relies on the username coming last in R.string.user.
        spannable.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(context!!,
                        R.color.colorSettingsUsernameLabel)),
                0, spannable.length - username.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(Color.BLACK),
                spannable.length - username.length, spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        usernameTextView.text = spannable
    }

    override fun setShowTimerAlert(showTimerAlert: Boolean) {
        requireView().findViewById<Switch>(R.id.showTimerAlertSwitch).isChecked = showTimerAlert
        requireView().findViewById<LinearLayout>(R.id.showTimerFragmentTimeFieldLinearLayout).setVisibility(showTimerAlert)
        // Hiding the field also drops focus, so a timer edit in progress ends and the TimeKeyboard
        // is not left attached to a hidden field.
        if (!showTimerAlert) {
            activity?.currentFocus?.clearFocus()
        }
    }

    override fun setTimerAlertLimit(minutes: Int) {
        timerAlertTimeField.minutes = minutes
    }

    override fun setProfileSectionVisibility(visible: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.profileSection).setVisibility(visible)
        requireView().findViewById<TextView>(R.id.profileSectionTitle).setVisibility(visible)
    }

    override fun setCompletionPeriodSectionVisibility(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.completedTaskDataSyncGroupTitleTextView).setVisibility(visible)
        requireView().findViewById<ConstraintLayout>(R.id.limitLinearLayout).setVisibility(visible)
        requireView().findViewById<TextView>(R.id.completedTaskDataNote).setVisibility(visible)
    }

    override fun setEmail(email: String, checkFocus: Boolean) {
        // With checkFocus true, a field the user is typing in is left alone, because setText would
        // overwrite the text being entered; with false, the text is always replaced.
        if (!checkFocus || !requireView().findViewById<EditText>(R.id.emailEditText).hasFocus()) {
            requireView().findViewById<EditText>(R.id.emailEditText).setText(email)
        }
    }

    override fun setFirstName(firstName: String, checkFocus: Boolean) {
        if (!checkFocus || !requireView().findViewById<EditText>(R.id.firstNameEditText).hasFocus()) {
            requireView().findViewById<EditText>(R.id.firstNameEditText).setText(firstName)
        }
    }

    override fun setLastName(lastName: String, checkFocus: Boolean) {
        if (!checkFocus || !requireView().findViewById<EditText>(R.id.lastNameEditText).hasFocus()) {
            requireView().findViewById<EditText>(R.id.lastNameEditText).setText(lastName)
        }
    }

    override fun setMiddleInitial(middleInitial: String, checkFocus: Boolean) {
        if (!checkFocus || !requireView().findViewById<EditText>(R.id.middleInitialEditText).hasFocus()) {
            requireView().findViewById<EditText>(R.id.middleInitialEditText).setText(middleInitial)
        }
    }

    override fun setFocusToEmailField() {
        activity?.let {
            // showKeyboard receives the email field, so the keyboard opens for that field.
            it.showKeyboard(requireView().findViewById<EditText>(R.id.emailEditText))
        }
    }

    override fun setFocusToFirstNameField() {
        activity?.let {
            it.showKeyboard(requireView().findViewById<EditText>(R.id.firstNameEditText))
        }
    }

    override fun setFocusToLastNameField() {
        activity?.let {
            it.showKeyboard(requireView().findViewById<EditText>(R.id.lastNameEditText))
        }
    }

    override fun onBackPressed(): Boolean {
        // While the TimeKeyboard is shown, Back only clears focus and consumes the event;
        // otherwise false lets the activity handle Back normally.
        return if (requireView().findViewById<TimeKeyboard>(R.id.timeKeyboard).isVisible) {
            activity?.currentFocus?.clearFocus()
            true
        } else {
            false
        }
    }

    /**
     * The safe cast makes this a no-op when the host is not a MainActivity.
     */
    override fun setMenuSwipeEnabledState(enabled: Boolean) {
        (activity as? MainActivity)?.setMenuSwipeEnabledState(enabled)
    }

    override fun setGeneralSettings(generalSettings: GeneralSettings) {
        // getSettingsString is the aliased ui.common helper that formats a string resource with
        // GeneralSettings; the alias avoids clashing with Fragment.getString.
        requireView().findViewById<TextView>(R.id.completedTaskDataSyncGroupTitleTextView).text = getSettingsString(R.string.completed_tasks, generalSettings)
        requireView().findViewById<TextView>(R.id.limitLabelTextView).text = getSettingsString(R.string.show_tasks_completed_within, generalSettings)
        requireView().findViewById<TextView>(R.id.completedTaskDataNote).text = getSettingsString(R.string.completion_period_note, generalSettings)
    }

    override fun setCompletionPeriod(completionPeriod: CompletionPeriod) {
        // The enum is mapped to a string resource id and then resolved; unexpected values throw
        // inside completionPeriodToString.
        requireView().findViewById<TextView>(R.id.limitTextView).text = getString(completionPeriodToString(completionPeriod))
    }

    override fun setCompletionPeriodDialogVisible(isVisible: Boolean, completionPeriod: CompletionPeriod, onDismissListener: () -> Unit) {
        // Only showing is handled: a false isVisible does nothing and does not close a dialog that
        // is already open.
        if (isVisible) {
            // Holds the radio selection captured by the button closures. OK applies it only when
            // it differs from the incoming period, so confirming an unchanged choice makes no
            // presenter call. Both buttons dismiss the dialog, so onDismissListener runs on either
            // path.
            var chosenCompletionPeriod = completionPeriod
            val build = AlertDialog.Builder(activity!!)
                    .setTitle(R.string.completion_period)
                    .setPositiveButton(R.string.ok) { builder, _ ->
                        if (chosenCompletionPeriod != completionPeriod) {
                            presenter.onTasksCompletionPeriodChange(chosenCompletionPeriod)
                        }
                        builder.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { builder, _ ->
                        builder.dismiss()
                    }
                    .setOnDismissListener {
                        onDismissListener()
                    }

            // A null parent is passed because the dialog supplies its own container once setView
            // is called.
            val view = LayoutInflater.from(context!!)
                    .inflate(R.layout.dialog_completed_tasks_limit, null)

            view.findViewById<RadioButton>(R.id.lastTwoWeeksRadioButton).also { button ->
                button.setOnClickListener {
                    chosenCompletionPeriod = CompletionPeriod.TWO_WEEKS
                }
                // The initial checked state comes from the incoming period, so the current value
                // is preselected.
                button.setChecked(CompletionPeriod.TWO_WEEKS == chosenCompletionPeriod)
            }

            view.findViewById<RadioButton>(R.id.lastOneMonthRadioButton).also { button ->
                button.setOnClickListener {
                    chosenCompletionPeriod = CompletionPeriod.ONE_MONTH
                }
                button.setChecked(CompletionPeriod.ONE_MONTH == chosenCompletionPeriod)
            }

            view.findViewById<RadioButton>(R.id.lastTwoMonthsRadioButton).also { button ->
                button.setOnClickListener {
                    chosenCompletionPeriod = CompletionPeriod.TWO_MONTHS
                }
                button.setChecked(CompletionPeriod.TWO_MONTHS == chosenCompletionPeriod)
            }

            build.setView(view).show()
        }
    }

    /**
     * Text changes are forwarded on every edit, and losing focus triggers the end-edit callback.
     * Done only hides the keyboard and consumes the action; the end-edit callback then follows
     * from focus loss, for example when the measure listener clears focus after the keyboard
     * closes. Any other action returns false, so the default handling runs.
     */
    private fun EditText.addProfileFieldListeners(onTextChangedCallback: (String) -> Unit, onEndEditCallback: () -> Unit) {
        this.addTextChangedListener(onTextChangedCallback)
        this.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                onEndEditCallback()
            }
        }
        this.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                activity?.let {
                    it.hideKeyboard()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Maps each of the three known periods to its label resource; any other value throws
     * IllegalStateException.
     */
    private fun completionPeriodToString(completionPeriod: CompletionPeriod) = when (completionPeriod) {
        CompletionPeriod.TWO_WEEKS -> R.string.last_two_weeks
        CompletionPeriod.ONE_MONTH -> R.string.last_one_month
        CompletionPeriod.TWO_MONTHS -> R.string.last_two_months
        else -> throw IllegalStateException("Unexpected Tasks Limit Completion Period")
    }

}
