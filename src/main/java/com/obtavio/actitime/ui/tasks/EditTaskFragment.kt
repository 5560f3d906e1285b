/*
 * Provides the view side of the task editor: each user action goes to EditTaskPresenter, and the
 * presenter drives the screen back through the EditTaskView setters. The setters for name,
 * estimate and description leave a field alone while it has focus, so the presenter echoing a
 * value back cannot overwrite what the user is typing. Moving focus to the root layout is how most
 * actions end editing, which fires the fields' focus-loss handlers with their current text.
 * Soft-keyboard state comes from the root layout's measure listener and is shared with the custom
 * time keyboard used for the estimate. Dialogs for type of work, workflow status, deadline and
 * deletion are opened when the presenter asks for them and report their dismissal back.
 */
package com.obtavio.actitime.ui.tasks

import android.app.DatePickerDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.common.ConflictButtonState
import com.obtavio.actitime.presentation.common.ConflictData
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.obtavio.actitime.presentation.view.tasks.EditTaskView
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.DrawableUtils
import com.obtavio.actitime.ui.common.ExitAlertImpl
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.TimeField
import com.obtavio.actitime.ui.common.addTextChangedListener
import com.obtavio.actitime.ui.common.getString as getStringWithSettings
import com.obtavio.actitime.ui.common.hideKeyboard
import com.obtavio.actitime.ui.common.isVisible
import com.obtavio.actitime.ui.common.setVectorDrawable
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.statusSelector.ChooseWorkflowStatusDialog
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_edit_task.*

import org.threeten.bp.LocalDate

private const val CONFIGURATOR = "CONFIGURATOR"

class EditTaskFragment : AlertFragment(), ChooseTypeOfWorkDialog.Listener, ChooseWorkflowStatusDialog.Listener, EditTaskView, OnBackPressedListener,
        ExitAlertImpl {

    companion object {

        /**
         * Stores the configurator in the fragment arguments so it survives re-creation;
         * providePresenter reads it back and assumes the arguments are present, so the fragment
         * must be created through this method.
         */
        @JvmStatic
        fun newInstance(configurator: EditTaskPresenter.Configurator): EditTaskFragment {
            val fragment = EditTaskFragment()
            val args = Bundle()
            args.putParcelable("CONFIGURATOR", configurator)
            fragment.arguments = args
            return fragment
        }
    }

    @InjectPresenter
    override lateinit var presenter: EditTaskPresenter
    /**
     * Lazy because resources are only available once the fragment is attached; the value caps the
     * cursor position in setName.
     */
    private val taskNameMaxLength: Int by lazy {
        resources.getInteger(R.integer.task_name_max_length)
    }
    private lateinit var estimateTimeField: TimeField
    /**
     * Set by the root layout's measure listener, true after a sharp drop in visible height and
     * false after a sharp rise, and read by the time keyboard through isKeyboardOpenedCallback.
     */
    private var isKeyboardOpened: Boolean = false
    /**
     * Stays null until the presenter calls setReadonly; while it is null, the estimate field keeps
     * its current hint colour when it loses focus.
     */
    private var isReadOnly: Boolean? = null

    @ProvidePresenter
    fun providePresenter(): EditTaskPresenter {
        val configurator = arguments!!.getParcelable<EditTaskPresenter.Configurator>("CONFIGURATOR")
        return EditTaskPresenter(configurator)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Focusing the root after the click takes focus away from any edited field, so the
        // presenter receives that field's final text.
        customersButton.setOnClickListener {
            presenter.onCustomersButtonClick()
            rootMeasureListenerLinearLayout.requestFocus()
        }
        projectsButton.setOnClickListener {
            presenter.onProjectsButtonClick()
            rootMeasureListenerLinearLayout.requestFocus()
        }
        taskNameEditText.addTextChangedListener { name ->
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // On API 26 and later, typed text is centred but the empty field, which shows the
                // hint, stays aligned to the start.
                taskNameEditText.gravity = if (name.isEmpty()) Gravity.START else Gravity.CENTER_HORIZONTAL
            }
            presenter.onNameChanged(name)
        }
        taskNameEditText.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            presenter.onNameEditTextFocusChange(hasFocus, taskNameEditText.text.toString())
        }
        // Returns false only when no key event arrives, leaving that action to default handling;
        // every other event is consumed. Because && binds tighter than ||, the keyboard is closed
        // on IME_NULL, or on a released Enter key; focus then goes to the root, which ends name
        // editing.
        taskNameEditText.setOnEditorActionListener { _, actionId, event ->
            if (event == null) {
                return@setOnEditorActionListener false
            }
            if (actionId == EditorInfo.IME_NULL || event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                activity?.let { it.hideKeyboard() }
                rootMeasureListenerLinearLayout.requestFocus()
            }
            return@setOnEditorActionListener true
        }
        // Turning off horizontal scrolling lets the name wrap onto up to 10 lines instead of
        // scrolling sideways on one line.
        taskNameEditText.setHorizontallyScrolling(false)
        taskNameEditText.setMaxLines(10)

        // Wraps estimateEditText. On focus, the hint turns grey and shows the zero-seconds text as
        // a typing guide. On blur it returns to the not-needed text, coloured black when read-only
        // and accent when editable, matching the rest of the form.
        estimateTimeField = object : TimeField(estimateEditText, true) {
            override fun onFocusChanged(hasFocus: Boolean) {
                super.onFocusChanged(hasFocus)
                if (hasFocus) {
                    estimateTimeField.textField.setHintTextColor(ContextCompat.getColor(context!!, R.color.colorGeryBlue))
                    estimateTimeField.textField.setHint(R.string.zero_seconds)
                } else {
                    if (isReadOnly != null) {
                        estimateTimeField.textField.setHintTextColor(ContextCompat.getColor(context!!, if (isReadOnly!!) android.R.color.black else R.color.colorAccent))
                    }
                    estimateTimeField.textField.setHint(R.string.not_needed)
                }
            }
        }
        estimateTimeField.charCountToAddColon = 6
        estimateTimeField.focusedBgColor = Color.TRANSPARENT
        estimateTimeField.textField.setHint(R.string.not_needed)
        estimateTimeField.nullMinutesText = resources.getString(R.string.not_needed)
        estimateTimeField.listener = object : TimeField.ActionListener {
            override fun onStartEdit() {
                super.onStartEdit()
            }

            // Every typed character sends the parsed value to the presenter, while onEndEdit sends
            // the final nullable minutes only when the time actually changed, so finishing without
            // edits triggers no end-of-edit update.
            override fun onCharactersChanged(newTime: Int) {
                presenter.onEstimateChanged(newTime)
            }

            override fun onEndEdit(timeChanged: Boolean, wereTimeCharactersChanged: Boolean) {
                super.onEndEdit(timeChanged, wereTimeCharactersChanged)
                if (timeChanged) {
                    presenter.onEndEditEstimate(estimateTimeField.nullableMinutes)
                }
            }
        }
        estimateFrameLayout.setOnClickListener {
            estimateEditText.requestFocus()
        }
        // Focus changes in either direction try to bring the description into view before the
        // presenter is told the focus state and current text.
        taskDescriptionEditText.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            scrollToDescription()
            presenter.onDescriptionEditTextFocusChange(hasFocus, taskDescriptionEditText.text.toString())
        }
        taskDescriptionEditText.addTextChangedListener(object : TextWatcher {
            // Captured when the watcher is registered and updated on every change, so each change
            // compares against the line count just before it.
            private var previousLineCount = taskDescriptionEditText.lineCount
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change goes to the presenter, whether or not the field has focus,
                // including text set programmatically by setDescription.
                presenter.onDescriptionChanged(s.toString())
                if (taskDescriptionEditText.hasFocus()) {
                    // Worked example: going from 3 to 5 lines with a 40px line height and a 16px
                    // bottom margin scrolls by 2 * 40 + 16 = 96px. Shrinking or an unchanged line
                    // count does not scroll.
                    if (taskDescriptionEditText.lineCount > previousLineCount) {
                        // Scroll by the height of the added lines plus the submit button's bottom margin
                        createTaskNestedScrollView.smoothScrollBy(0, (taskDescriptionEditText.lineCount - previousLineCount) *
                                taskDescriptionEditText.lineHeight + (submitButton.layoutParams as LinearLayout.LayoutParams).bottomMargin)
                    }
                }
                // Updated even when the field is unfocused or lines were removed, so the next
                // growth is measured from the current count.
                previousLineCount = taskDescriptionEditText.lineCount
            }
        })
        typeOfWorkFrameLayout.setOnClickListener {
            // The soft keyboard is hidden before the type-of-work dialog is requested.
            activity?.let { it.hideKeyboard() }
            presenter.onTypeOfWorkClick()
        }
        deadlineFrameLayout.setOnClickListener {
            presenter.onDeadlineClick()
        }
        removeTaskButton.setOnClickListener {
            presenter.onDeleteButtonClick()
        }
        submitButton.setOnClickListener {
            presenter.onCreateButtonClick()
        }
        statusFrameLayout.setOnClickListener {
            presenter.onWorkflowStatusClick()
        }
        backButton.setOnClickListener {
            onBackPressed()
        }
        // When the keyboard closes while the description is focused, focus moves to the root so
        // the description reports its final text. When the keyboard opens over a focused
        // description, the view scrolls so the description stays visible.
        rootMeasureListenerLinearLayout.onMeasureListener = OnMeasureListenerHelper(onWindowVisibleDisplayHeightHighlyIncreased = {
            isKeyboardOpened = false
            if (taskDescriptionEditText.hasFocus()) {
                rootMeasureListenerLinearLayout?.requestFocus()
            }
        }, onWindowVisibleDisplayHeightHighlyDecreased = {
            isKeyboardOpened = true
            if (taskDescriptionEditText.hasFocus()) {
                scrollToDescription()
            }
        })
        // Done clears the estimate field's focus, which ends editing through the TimeField
        // listener. The second button empties the estimate, ends editing and tells the presenter
        // to reset the estimate.
        timeKeyboard.setKeyboardPanelData(getString(R.string.done), { estimateTimeField.clearFocus() },
                getString(R.string.not_needed).capitalize(), {
            estimateTimeField.nullableMinutes = null
            estimateTimeField.clearFocus()
            presenter.resetEstimate()
        })
        timeKeyboard.registerEditText(estimateEditText)
        // Lets the time keyboard ask whether the system keyboard is currently open.
        timeKeyboard.isKeyboardOpenedCallback = { isKeyboardOpened }

        // The icon follows the text view's enabled state, which setCommentsEnabled switches
        // between the enabled and disabled icons.
        commentsCountTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,  StateListDrawable().apply{
            this.addState(intArrayOf(android.R.attr.state_enabled), DrawableUtils.getVectorDrawable(R.drawable.ic_comment_enabled))
            this.addState(intArrayOf(-android.R.attr.state_enabled), DrawableUtils.getVectorDrawable(R.drawable.ic_comment_disabled))
        }, null)
        commentsLinearLayout.setOnClickListener{
            presenter.onCommentsClick()
        }
    }

    override fun onPause() {
        // Focus moves to the root before the keyboard is hidden, so focused fields report their
        // current text before the fragment pauses.
        rootMeasureListenerLinearLayout.requestFocus()
        activity?.let { it.hideKeyboard() }
        super.onPause()
    }

    override fun setTitle(@StringRes titleRes: Int) {
        editTaskTitleTextView.text = getStringWithSettings(titleRes, presenter.generalSettings)
    }

    override fun setCustomersButtonTitle(title: String, customerArchived: Boolean) {
        // An archived customer is shown as its title followed by the archived string in
        // parentheses; setProjectsButtonTitle uses the same format.
        customersButton.text = if (customerArchived) title + " (" + resources.getString(R.string.archived) + ")" else title
    }

    override fun setProjectsButtonTitle(title: String, projectArchived: Boolean) {
        projectsButton.text = if (projectArchived) title + " (" + resources.getString(R.string.archived) + ")" else title
    }

    override fun setSubmitButtonVisibility(visible: Boolean) {
        submitButton.setVisibility(visible)
    }

    override fun setDeleteButtonVisibility(visible: Boolean) {
        removeTaskButton.setVisibility(visible)
    }

    override fun updateNameHint() {
        taskNameEditText.hint = getStringWithSettings(R.string.task_name, presenter.generalSettings)
    }

    override fun setTypeOfWorkDialogVisibility(visible: Boolean, selectedTypeOfWorkId: Long?) {
        if (visible) {
            // Requires a non-null selected id whenever visible is true; a false value does
            // nothing, because the dialog closes itself and reports through onDialogDismiss.
            val dialog = ChooseTypeOfWorkDialog.newInstance(selectedTypeOfWorkId!!)
            dialog.show(childFragmentManager, ChooseTypeOfWorkDialog::class.java.simpleName)
        }
    }

    override fun setWorkflowStatusesDialogVisibility(visible: Boolean, taskId: Long?, selectedWorkflowStatusId: Long?) {
        if (visible) {
            // Both ids may be null here; they are passed to the dialog unchanged.
            val dialog = ChooseWorkflowStatusDialog.newInstance(taskId, selectedWorkflowStatusId)
            dialog.show(childFragmentManager, ChooseWorkflowStatusDialog::class.java.simpleName)
        }
    }

    override fun setDeadlinePickerVisibility(visible: Boolean, initialDeadLine: LocalDate?) {
        if (visible) {
            activity?.let { it.hideKeyboard() }

            // With no deadline set, the picker opens on today's date.
            val deadLine = initialDeadLine ?: LocalDate.now()

            // DatePickerDialog months are zero-based and LocalDate months are one-based, so March
            // arrives as 2 and becomes LocalDate month 3, and a deadline in March opens the picker
            // at 2.
            val dialog = DatePickerDialog(context, android.app.DatePickerDialog.OnDateSetListener { _, pickedYear, pickedMonth, pickedDay ->
                presenter.onDeadlineDateChanged(LocalDate.of(pickedYear, pickedMonth + 1, pickedDay))
            }, deadLine.year, deadLine.monthValue - 1, deadLine.dayOfMonth)
            dialog.setOnDismissListener {
                presenter.onDeadlineDialogDismiss()
            }
            // The neutral button clears the deadline by sending null, then dismisses the dialog,
            // which also fires onDeadlineDialogDismiss.
            dialog.setButton(android.app.DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.without_deadline)) { _, _ ->
                presenter.onDeadlineDateChanged(null)
                dialog.dismiss()
            }
            // A minimum of 0 ms is the start of the epoch, so past dates can be picked;
            // setDeadLineDate then shows them in the error colour.
            dialog.datePicker.minDate = 0
            dialog.show()

        }
    }

    override fun setDeletingDialogVisibility(visible: Boolean) {
        if (visible) {
            // Yes closes the dialog and submits the deletion; No only closes it. Each way of
            // closing, including cancelling by touching outside or pressing back, triggers the
            // dismiss listener, which tells the presenter the dialog is gone.
            AlertDialog.Builder(context!!)
                    .setTitle(getStringWithSettings(R.string.do_you_want_to_delete_this_task, presenter.generalSettings))
                    .setPositiveButton(R.string.yes) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        presenter.onDeleteTaskSubmit()
                    }
                    .setNegativeButton(R.string.no) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    .setCancelable(true)
                    .show().setOnDismissListener {
                        presenter.onDeletingDialogDismiss()
                    }
        }
    }

    override fun setName(name: String) {
        // Skipped when the text is already equal or the user is typing in the field, so the cursor
        // does not jump. After a replacement, the cursor goes to the end of the name, but no
        // further than taskNameMaxLength.
        if (taskNameEditText.text.toString() != name && taskNameEditText.hasFocus().not()) {
            taskNameEditText.setText(name)
            taskNameEditText.setSelection(Math.min(name.length, taskNameMaxLength))
        }
    }

    override fun showNameError(error: Int?) {
        // Clearing an error keeps the view VISIBLE with empty text, so it keeps its place in the
        // layout.
        if (error == null) {
            nameErrorTextView.text = ""
            nameErrorTextView.visibility = View.VISIBLE
        } else {
            nameErrorTextView.text = getStringWithSettings(error, presenter.generalSettings)
            nameErrorTextView.visibility = View.VISIBLE
            // getHitRect fills rect with the scroll view's bounds; getLocalVisibleRect then
            // overwrites it and returns false when no part of the error is on screen, and only in
            // that case does the form scroll to the top.
            val rect = Rect()
            createTaskNestedScrollView.getHitRect(rect)
            if (!nameErrorTextView.getLocalVisibleRect(rect)) {
                // the error is not visible, scroll to the top
                createTaskNestedScrollView.smoothScrollTo(0, 0)
            }
        }
    }

    override fun setNameFieldBackground(@DrawableRes background: Int?, onlyIfBgWasNull: Boolean) {
        // With onlyIfBgWasNull, an existing background is kept; otherwise the given drawable is
        // applied, and null removes the background.
        if (onlyIfBgWasNull && taskNameEditText.background != null) {
            return
        }
        taskNameEditText.background = if (background != null) ContextCompat.getDrawable(context!!, background) else null
    }

    override fun setTypeOfWork(typeOfWorkName: String) {
        typeOfWorkNameTextView.text = typeOfWorkName
    }

    override fun setDeadLineDate(deadlineDate: LocalDate?) {
        // Three cases: no deadline shows the lower-cased without-deadline text in the normal
        // button colours; a date before today shows in the error colour; today or later uses the
        // button colours. For example, yesterday's date shows in the error colour and today's does
        // not.
        if (deadlineDate == null) {
            deadlineTextView.setTextColor(getButtonColorStateList())
            deadlineTextView.text = getString(R.string.without_deadline).toLowerCase()
        } else if (deadlineDate.isBefore(LocalDate.now())) {
            deadlineTextView.setTextColor(ContextCompat.getColor(context!!, R.color.colorError))
            deadlineTextView.text = DateUtil.formatDate(deadlineDate, "MMMM dd, yyyy")
        } else {
            deadlineTextView.setTextColor(getButtonColorStateList())
            deadlineTextView.text = DateUtil.formatDate(deadlineDate, "MMMM dd, yyyy")
        }
    }

    override fun setEstimate(estimatedTime: Int?) {
        // Ignored while the user is editing the estimate or when the value already matches; after
        // an update, the cursor moves to the end of the text.
        if (estimatedTime != estimateTimeField.nullableMinutes) {
            if (estimateTimeField.hasFocus()) {
                return
            }
            estimateTimeField.nullableMinutes = estimatedTime
            estimateEditText.setSelection(estimateEditText.text.length)
        }
    }

    override fun setDescription(description: String) {
        // Incoming text is dropped while the description is focused, so the user's typing wins
        // until they leave the field.
        if (taskDescriptionEditText.hasFocus()) {
            return
        }
        taskDescriptionEditText.setText(description)
    }

    override fun setCreateButtonEnabled(isEnabled: Boolean) {
        submitButton.isEnabled = isEnabled
    }

    /**
     * The callback carries no dialog identity, so the presenter is told that both the type-of-work
     * and workflow-status dialogs were dismissed.
     */
    override fun onDialogDismiss() {
        presenter.onTypeOfWorkDialogDismiss()
        presenter.onWorkflowStatusesDialogDismiss()
    }

    override fun onChooseTypeOfWork(typeOfWorkId: Long) {
        presenter.onChooseTypeOfWork(typeOfWorkId)
    }

    override fun onChooseWorkflowStatus(workflowStatusId: Long, reopenProjectConfirmationNeeded: Boolean) {
        presenter.onChooseWorkflowStatus(workflowStatusId, reopenProjectConfirmationNeeded)
    }

    override fun setReadonly(isReadOnly: Boolean, canDeleteTask: Boolean) {
        // Stored for the estimate field's blur handler, which picks the hint colour from it.
        this.isReadOnly = isReadOnly
        // Deletion is enabled separately from read-only mode, so a read-only task can still be
        // deletable when canDeleteTask is true.
        removeTaskButton.isEnabled = canDeleteTask
        customersButton.isEnabled = isReadOnly.not()
        projectsButton.isEnabled = isReadOnly.not()
        taskNameEditText.isEnabled = isReadOnly.not()
        typeOfWorkFrameLayout.isEnabled = isReadOnly.not()
        typeOfWorkNameTextView.isEnabled = isReadOnly.not()
        deadlineFrameLayout.isEnabled = isReadOnly.not()
        deadlineTextView.isEnabled = isReadOnly.not()
        estimateFrameLayout.isEnabled = isReadOnly.not()
        estimateEditText.isEnabled = isReadOnly.not()
        taskDescriptionEditText.isEnabled = isReadOnly.not()
        if (isReadOnly) {
            estimateEditText.setTextColor(Color.BLACK)
        }
        // Pencil icons appear on the customer and project buttons only when the task is editable.
        customersButton.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isReadOnly.not()) VectorDrawableCompat.create(resources, R.drawable.ic_pencil, null)
        else null, null)
        projectsButton.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isReadOnly.not()) VectorDrawableCompat.create(resources, R.drawable.ic_pencil, null)
        else null, null)
        // In read-only mode, the description is hidden when empty. This checks the text at the
        // moment of the call, so a description set afterwards does not change its visibility until
        // setReadonly runs again.
        if (isReadOnly) {
            taskDescriptionEditText.setVisibility(taskDescriptionEditText.text.isNotEmpty())
        } else {
            taskDescriptionEditText.setVisibility(true)
        }
    }

    override fun setConflictData(conflictData: ConflictData?, generalSettings: GeneralSettings) {
        // A null conflict hides the whole banner and leaves its texts and button as they were.
        conflictContainer.visibility = if (conflictData == null) View.GONE else View.VISIBLE
        if (conflictData == null) {
            return
        }
        textViewConflictTitle.text = getStringWithSettings(conflictData.titleTextData.stringResId, generalSettings, *conflictData.titleTextData.params)
        // The description text is updated only when present; otherwise its view is hidden and the
        // old text stays on it.
        if (conflictData.descriptionTextData != null) {
            textViewConflictDescription.text = getStringWithSettings(conflictData.descriptionTextData.stringResId, generalSettings, *conflictData.descriptionTextData.params)
        }
        textViewConflictDescription.visibility = if (conflictData.descriptionTextData != null) View.VISIBLE else View.GONE
        // A null button state hides the button. ROLLBACK_CHANGES and SET_STATUS_TO_DEFAULT show
        // different labels but both call onRollbackButtonClick, while HIDE_CONFLICT calls
        // onHideConflictButtonClick. Each call replaces the previous click listener.
        conflictButton.visibility = if (conflictData.conflictButtonState == null) View.GONE else View.VISIBLE
        if (conflictData.conflictButtonState == ConflictButtonState.ROLLBACK_CHANGES) {
            conflictButton.text = resources.getString(R.string.roll_back_my_changes)
            conflictButton.setOnClickListener {
                presenter.onRollbackButtonClick()
            }
        } else if (conflictData.conflictButtonState == ConflictButtonState.HIDE_CONFLICT) {
            conflictButton.text = resources.getString(R.string.ok_hide_message)
            conflictButton.setOnClickListener {
                presenter.onHideConflictButtonClick()
            }
        } else if (conflictData.conflictButtonState == ConflictButtonState.SET_STATUS_TO_DEFAULT) {
            conflictButton.text = resources.getString(R.string.ok_set_status_to_default)
            conflictButton.setOnClickListener {
                presenter.onRollbackButtonClick()
            }
        }
    }

    override fun setTaskNameHighlighted(highlighted: Boolean) {
        taskNameEditText.setTextColor(ContextCompat.getColor(context!!, if (highlighted) R.color.colorError else R.color.black))
    }

    override fun setProjectNameHighlighted(highlighted: Boolean) {
        if (highlighted) {
            projectsButton.setTextColor(ContextCompat.getColor(context!!, R.color.colorError))
        } else {
            projectsButton.setTextColor(getButtonColorStateList())
        }
    }

    override fun setTypeOfWorkNameHighlighted(highlighted: Boolean) {
        if (highlighted) {
            typeOfWorkNameTextView.setTextColor(ContextCompat.getColor(context!!, R.color.colorError))
        } else {
            typeOfWorkNameTextView.setTextColor(getButtonColorStateList())
        }
    }

    override fun setWorkflowStatusNameHighlighted() {
        statusNameTextView.setTextColor(ContextCompat.getColor(context!!, R.color.colorError))
    }

    override fun showCloseButton(showClose: Boolean) {
        backButton.setImageResource(if (showClose) R.drawable.ic_close_24 else R.drawable.ic_back)
    }

    private fun getButtonColorStateList(): ColorStateList {
        // ColorStateList uses the first state set that matches, so disabled views get black, and
        // the empty set, which matches everything, must come last to give enabled views the accent
        // colour.
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled),
                intArrayOf() // default
        )
        val colors = intArrayOf(ContextCompat.getColor(context!!, R.color.black), ContextCompat.getColor(context!!, R.color.colorAccent))
        return ColorStateList(states, colors)
    }

    override fun setStatus(workflowStatusViewEntity: EditTaskView.WorkflowStatusViewEntity) {
        statusNameTextView.text = workflowStatusViewEntity.name
        statusNameTextView.setTextColor(workflowStatusViewEntity.nameColor)
        // SRC_ATOP tints the dashed line's drawable with the status colour while keeping its dash
        // shape.
        workflowStatusDashedLine.background.setColorFilter(workflowStatusViewEntity.nameColor, PorterDuff.Mode.SRC_ATOP)

        statusIconImageView.setVectorDrawable(workflowStatusViewEntity.icon)
        statusIconImageView.setBackgroundColor(workflowStatusViewEntity.iconColor, false)
    }

    override fun setStatusEditingEnabled(statusEditingEnabled: Boolean) {
        // INVISIBLE rather than GONE keeps the line's space, so the layout does not shift when
        // editing is toggled.
        workflowStatusDashedLine.visibility = if (statusEditingEnabled) View.VISIBLE else View.INVISIBLE
        statusFrameLayout.isEnabled = statusEditingEnabled
    }

    override fun setCommentsCount(commentsCount: Int) {
        commentsCountTextView.text = commentsCount.toString()
    }

    override fun setCommentsVisible(isVisible: Boolean) {
        commentsLinearLayout.setVisibility(isVisible)
        commentsDivider.setVisibility(isVisible)
    }

    override fun setCommentsEnabled(isEnabled: Boolean) {
        commentsCountTextView.isEnabled = isEnabled
        commentsLinearLayout.isEnabled = isEnabled
    }

    /**
     * Always returns true, so the activity never runs its own default back handling for this
     * fragment. Focus first moves to the root to end any edit; if the time keyboard is showing,
     * the press stops there. Otherwise the keyboard is hidden and the presenter decides what
     * happens next.
     */
    override fun onBackPressed(): Boolean {
        rootMeasureListenerLinearLayout.requestFocus()
        if (timeKeyboard.isVisible) {
            return true
        }
        activity?.let { it.hideKeyboard() }
        presenter.onBackPressed()
        return true
    }

    override fun finish() {
        // Closes the whole hosting activity, not just this fragment.
        activity?.finish()
    }

    override fun setExitAlertVisibility(visible: Boolean, exitAlertListener: ExitAlertView.ExitAlertListener, animated: Boolean) {
        super<ExitAlertImpl>.setExitAlertVisibility(visible, exitAlertListener, animated)
    }

    private fun scrollToDescription() {
        // Does nothing when the scroll view is no taller than the submit button plus a non-empty
        // description; otherwise scrolls toward the bottom of the form, using the content layout's
        // full height as the target offset.
        if (createTaskNestedScrollView.height <= submitButton.height + taskDescriptionEditText.height && taskDescriptionEditText.text.isNotEmpty()) {
            return
        }
        createTaskNestedScrollView.smoothScrollTo(0, createTaskLinearLayout.height)
    }
}
