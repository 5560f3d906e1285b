/*
 * Shows and edits one time record as the passive view of TaskRecordPresenter. onCreate wires
 * clicks, focus changes and text changes on every widget to presenter callbacks, and the presenter
 * pushes state back through the TaskRecordView setters below. Three pieces of state are shared
 * across methods: mTimeField wraps the time EditText, isKeyboardOpened follows the soft keyboard
 * and is read by TimeKeyboard, and submitButtonHandler holds delayed visibility posts. The
 * navigator is attached in onResumeFragments and detached in onPause and finish. Many handlers
 * move focus to the title view before calling the presenter, so the time or notes field loses
 * focus first.
 */
package com.obtavio.actitime.ui.taskrecord

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.Handler
import android.support.annotation.ColorRes
import android.support.constraint.ConstraintLayout
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.BaseNavigator
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.ConflictButtonState
import com.obtavio.actitime.presentation.common.RemainingHoursUtil
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.view.ExitAlertView
import com.obtavio.actitime.presentation.view.tasks.taskrecord.TaskRecordView
import com.obtavio.actitime.ui.common.AlertActivity
import com.obtavio.actitime.ui.common.DrawableUtils
import com.obtavio.actitime.ui.common.ExitAlertImpl
import com.obtavio.actitime.ui.common.MeasureListenerLinearLayout
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.TimeField
import com.obtavio.actitime.ui.common.TimeKeyboard
import com.obtavio.actitime.ui.common.WorkflowStatusImageView
import com.obtavio.actitime.ui.common.addTextChangedListener
import com.obtavio.actitime.ui.common.getString as getSettingsString
import com.obtavio.actitime.ui.common.hideKeyboard
import com.obtavio.actitime.ui.common.isVisible
import com.obtavio.actitime.ui.common.setVectorDrawable
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.common.showKeyboard
import com.obtavio.actitime.ui.statusSelector.ChooseWorkflowStatusDialog
import com.obtavio.actitime.ui.timer.BottomTimerPanel
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

class TaskRecordActivity : AlertActivity(), TaskRecordView,
        ExitAlertImpl, ChooseWorkflowStatusDialog.Listener {
    /**
     * Created lazily on first use, with this activity and the authContainer id as its container.
     */
    private val navigator by lazy { BaseNavigator(this@TaskRecordActivity, R.id.authContainer) }

    // Endless rotation around the view's own center, used while the timer is running
    val timerRotateAnimation by lazy {
        RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f).apply {
            // One full turn every 1000 ms at constant speed. It repeats until
            // setTimerStarted(false) cancels it.
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
        }
    }
    /**
     * Set from large changes in the root layout's visible height, not from an IME callback.
     * TimeKeyboard reads the current value through the lambda set in onCreate.
     */
    private var isKeyboardOpened: Boolean = false
    /**
     * Built during construction, so it posts to the main thread's looper. Only
     * setSubmitButtonVisibility uses it.
     */
    private val submitButtonHandler = Handler()
    /**
     * Assigned in onCreate. Any setter that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTimeField: TimeField

    /**
     * Each call looks the view up again; nothing is cached.
     */
    private inline fun <reified T : View> find(id: Int): T = findViewById<T>(id)

    override fun onResume() {
        super.onResume()
        find<BottomTimerPanel>(R.id.taskRecordBottomTimerPanel).onResume()
    }

    /**
     * Assigned by the generated binder class through its bind method. Instances come from
     * providePresenter.
     */
    @InjectPresenter
    override lateinit var presenter: TaskRecordPresenter

    @ProvidePresenter
    fun providePresenter(): TaskRecordPresenter {
        // The !! throws if the activity was started with no extras. The configurator is read under
        // the CONFIGURATOR key.
        val configurator = intent.extras!!.getParcelable<TaskRecordPresenter.Configurator>(CONFIGURATOR)
        return TaskRecordPresenter(configurator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_record)
        // The timer panel shares this activity's Moxy delegate, so its presenter follows the
        // activity's lifecycle.
        find<BottomTimerPanel>(R.id.taskRecordBottomTimerPanel).init(mvpDelegate, false)

        find<Button>(R.id.taskNameButton).setOnClickListener {
            // Focus moves to the title before the presenter is called, so an edited field loses
            // focus first.
            find<TextView>(R.id.recordTitleTextView).requestFocus()
            presenter.onTaskClick()
        }

        val timeEditText = find<EditText>(R.id.timeField)
        // The colors set next are the ones TimeField applies per state (focused, default, over
        // limit, blinking, disabled).
        mTimeField = TimeField(timeEditText)
        mTimeField.focusedBgColor = Color.TRANSPARENT
        mTimeField.defaultBgColor = ContextCompat.getColor(this, R.color.colorBackgroundGrey)
        mTimeField.focusedLimitExtendedBgColor = ContextCompat.getColor(this, R.color.colorTimeExceeded)
        mTimeField.blinkingBgColor = ContextCompat.getColor(this, R.color.colorBlinkingBackground)
        mTimeField.limitExceededTextColor = Color.BLACK
        mTimeField.defaultTextColor = Color.BLACK
        mTimeField.disabledTextColor = ColorUtils.getColor(R.color.colorDisable)
        // onStartEdit reports the keyboard panel as shown before starting the edit. onEndEdit
        // sends the field's final minutes and then reports the panel as hidden.
        // onCharactersChanged forwards every intermediate value.
        mTimeField.listener = object : TimeField.ActionListener {
            override fun onCharactersChanged(minutes: Int) {
                presenter.onTimeChanged(minutes)
            }

            override fun onEndEdit(timeChanged: Boolean, wereTimeCharactersChanged: Boolean) {
                // Runs the interface's own default onEndEdit before notifying the presenter.
                super.onEndEdit(timeChanged, wereTimeCharactersChanged)
                presenter.onEndEditTime(mTimeField.minutes, timeChanged)
                presenter.onKeyboardPanelVisibilityChanged(false)
            }

            override fun onStartEdit() {
                presenter.onKeyboardPanelVisibilityChanged(true)
                presenter.onStartEditTime()
            }
        }

        find<ImageButton>(R.id.backButton).setOnClickListener {
            find<TextView>(R.id.recordTitleTextView).requestFocus()
            presenter.onBackButtonClick()
        }

        find<ImageButton>(R.id.deleteRecordButton).setOnClickListener {
            presenter.onDeleteRecordButtonClick()
        }
        find<Button>(R.id.createRecordButton).setOnClickListener {
            presenter.onCreateButtonClick()
        }
        find<ImageButton>(R.id.startTimerImageButton).setOnClickListener {
            find<TextView>(R.id.recordTitleTextView).requestFocus()
            presenter.onStartTimerButtonClick()
        }
        val rootLinearLayout = find<MeasureListenerLinearLayout>(R.id.rootLinearLayout)
        // A large growth in visible height is treated as the keyboard closing: the timer panel
        // comes back, and the notes field loses focus to the title. A large drop is treated as the
        // keyboard opening: the panel hides and the notes field is scrolled into view.
        rootLinearLayout.onMeasureListener = OnMeasureListenerHelper(
                onWindowVisibleDisplayHeightHighlyIncreased = { _: Rect ->
                    isKeyboardOpened = false
                    if (find<EditText>(R.id.notesEditText).hasFocus()) {
                        find<TextView>(R.id.recordTitleTextView).requestFocus()
                    }
                    find<BottomTimerPanel>(R.id.taskRecordBottomTimerPanel).setVisibility(true)
                },
                onWindowVisibleDisplayHeightHighlyDecreased = { _: Rect ->
                    isKeyboardOpened = true
                    find<BottomTimerPanel>(R.id.taskRecordBottomTimerPanel).setVisibility(false)
                    if (find<EditText>(R.id.notesEditText).hasFocus()
                            && find<ScrollView>(R.id.taskRecordNestedScrollView).height > find<FrameLayout>(R.id.notesFrameLayout).height) {
                        // This scrolls only when the notes field has focus and the scroll view is
                        // taller than the notes frame.
                        find<ScrollView>(R.id.taskRecordNestedScrollView).smoothScrollTo(0, find<FrameLayout>(R.id.notesFrameLayout).top)
                    }
                })

        // The lambda reads isKeyboardOpened on every call, so TimeKeyboard always sees the latest
        // value.
        find<TimeKeyboard>(R.id.timeKeyboard).registerEditText(find(R.id.timeField))
        find<TimeKeyboard>(R.id.timeKeyboard).isKeyboardOpenedCallback = { isKeyboardOpened }

        // Icons go to the end position. Both states require not-activated and the first matching
        // entry wins, so enabled and disabled get separate icons.
        find<Button>(R.id.commentsButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_activated),
                    DrawableUtils.getVectorDrawable(R.drawable.ic_comment_disabled))
            addState(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_activated),
                    DrawableUtils.getVectorDrawable(R.drawable.ic_comment_enabled))
        }, null)
        find<Button>(R.id.commentsButton).setOnClickListener {
            presenter.onCommentsButtonClick()
        }

        // Same disabled/enabled icon pair, placed in the top position of the notes button.
        find<Button>(R.id.notesButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_activated),
                    DrawableUtils.getVectorDrawable(R.drawable.ic_notes_disabled))
            addState(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_activated),
                    DrawableUtils.getVectorDrawable(R.drawable.ic_notes_enabled))
        }, null, null)

        // Recomputed on each layout change of the time field. It uses integer division: for
        // example, totals 400 px and field 200 px give (400 - 200) / 4 = 50.
        find<EditText>(R.id.timeField).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            find<TaskNotesDivider>(R.id.dividerView).pointerMargin =
                    (find<ConstraintLayout>(R.id.totalsConstraintLayout).width -
                            find<EditText>(R.id.timeField).width) / 4
        }

        find<Button>(R.id.notesButton).setOnClickListener {
            presenter.onNotesButtonClick()
        }

        // Gaining focus forces the time colon visible. Both gaining and losing focus are reported
        // to the presenter.
        find<EditText>(R.id.notesEditText).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mTimeField.showColon = true
            }
            presenter.onNotesEditTextFocusChanged(hasFocus)
        }
        find<EditText>(R.id.notesEditText).addTextChangedListener { notes: String ->
            presenter.onNotesChanged(notes)
        }

        find<ImageButton>(R.id.clearNotesButton).setOnClickListener {
            presenter.onClearNotesButtonClick()
        }

        find<LinearLayout>(R.id.statusLinearLayout).setOnClickListener {
            presenter.onWorkflowStatusClick()
        }
    }

    /**
     * Registered here, not in onResume, so navigation commands run only once fragments are
     * resumed.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        Navigation.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Clearing focus first ends any edit in progress before the navigator is detached.
        currentFocus?.clearFocus()
        Navigation.navigatorHolder.removeNavigator()
        find<BottomTimerPanel>(R.id.taskRecordBottomTimerPanel).onPause()
        super.onPause()
    }

    /**
     * While the time keyboard is shown, back only removes focus from the time field.
     */
    override fun onBackPressed() {
        // Both branches move focus to the title. The presenter handles back only when the time
        // keyboard is hidden.
        if (find<TimeKeyboard>(R.id.timeKeyboard).isVisible) {
            find<TextView>(R.id.recordTitleTextView).requestFocus()
        } else {
            find<TextView>(R.id.recordTitleTextView).requestFocus()
            presenter.onBackButtonClick()
        }
    }

    override fun setTitle(title: String) {
        find<TextView>(R.id.recordTitleTextView).text = title
    }

    override fun setTaskName(name: String?) {
        // When the name is null or empty, a settings-aware placeholder is shown. In the else
        // branch name is known to be non-null.
        find<Button>(R.id.taskNameButton).text =
                if (name.isNullOrEmpty()) getSettingsString(R.string.select_task, presenter.generalSettings) else name!!
    }

    override fun setProjectName(name: String?, projectArchived: Boolean) {
        // An empty name shows the placeholder. An archived name gets the archived word in
        // parentheses, e.g. "Alpha" becomes "Alpha (" + archived + ")".
        find<TextView>(R.id.projectsButton).text = if (name.isNullOrEmpty()) {
            getSettingsString(R.string.project, presenter.generalSettings)
        } else {
            if (projectArchived) {
                "$name (" + resources.getString(R.string.archived) + ")"
            } else {
                name
            }
        }
    }

    override fun setCustomerName(name: String?, customerArchived: Boolean) {
        // Same rules as the project label, applied to the customer button.
        find<TextView>(R.id.customersButton).text = if (name.isNullOrEmpty()) {
            getSettingsString(R.string.customer, presenter.generalSettings)
        } else {
            if (customerArchived) {
                "$name (" + resources.getString(R.string.archived) + ")"
            } else {
                name
            }
        }
    }

    override fun setDayTotal(taskRecordsTotal: Int) {
        val value: String = TimeUtil.formatTime(taskRecordsTotal)
        // Bolds the last value.length characters, so the formatted value must end the resource
        // string. For example, a 4-character value in a 15-character text bolds characters 11 to
        // 15.
        find<TextView>(R.id.dayTotalTextView).text = SpannableStringBuilder(
                getString(R.string.day_total_value, value)
        ).apply {
            setSpan(StyleSpan(Typeface.BOLD),
                    length - value.length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun setTotalsVisible(isDayTotalVisible: Boolean,
                                  isOvertimeVisible: Boolean,
                                  isLimitExceededVisible: Boolean) {
        find<TextView>(R.id.dayTotalTextView).setVisibility(isDayTotalVisible)
        find<TextView>(R.id.overtimeTextView).setVisibility(isOvertimeVisible)
        find<TextView>(R.id.limitExceededTextView).setVisibility(isLimitExceededVisible)
    }

    /**
     * Compares the overtime line's hit rect with the scroll view's visible drawing rect. It
     * scrolls to the time-spent label only when that line is not fully inside.
     */
    override fun scrollToTotals() {
        val overtimeTextViewHitRect = Rect()
        find<TextView>(R.id.overtimeTextView).getHitRect(overtimeTextViewHitRect)
        val parentScrollViewDrawingRect = Rect()
        find<ScrollView>(R.id.taskRecordNestedScrollView).getDrawingRect(parentScrollViewDrawingRect)
        val isOvertimeHitRectVisible: Boolean = parentScrollViewDrawingRect.contains(overtimeTextViewHitRect)

        if (!isOvertimeHitRectVisible) {
            find<ScrollView>(R.id.taskRecordNestedScrollView).smoothScrollTo(0, find<TextView>(R.id.timeSpentTextViwe).top)
        }
    }

    /**
     * A null limit means the limit is not exceeded. In that case the message text is left
     * untouched and the day total goes back to grey-blue.
     */
    override fun setDayLimitExceeded(dayLimit: Int?) {
        if (dayLimit != null) {
            find<TextView>(R.id.limitExceededTextView)
                    .text = getString(R.string.you_exceeded_day_limit, TimeUtil.formatTime(dayLimit))
            find<TextView>(R.id.dayTotalTextView)
                    .setTextColor(ContextCompat.getColor(this, R.color.colorError))
        } else {
            find<TextView>(R.id.dayTotalTextView)
                    .setTextColor(ContextCompat.getColor(this, R.color.colorGeryBlue))
        }
        // The time field keeps its own flag in step with the same null check.
        mTimeField.dayLimitExceeded = dayLimit != null
    }

    override fun setOvertime(overtime: Int) {
        val overtimeText: String = TimeUtil.formatTime(overtime)
        // Bolds the trailing overtime value, the same way as setDayTotal.
        find<TextView>(R.id.overtimeTextView).text =
                SpannableStringBuilder(getString(R.string.auto_calculated_overtime, overtimeText)).apply {
                    setSpan(StyleSpan(Typeface.BOLD),
                            length - overtimeText.length,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
    }


    override fun setOvertimeVisible(isVisible: Boolean) {
        find<TextView>(R.id.overtimeTextView).setVisibility(isVisible)
    }

    override fun setTime(time: Int) {
        // Only a differing value is written, and only while the field is unfocused, so presenter
        // updates never overwrite what the user is typing. The cursor then moves to the end.
        if (time != mTimeField.minutes) {
            if (!mTimeField.hasFocus()) {
                mTimeField.minutes = time
                find<EditText>(R.id.timeField).setSelection(find<EditText>(R.id.timeField).text.length)
            }
        }
    }

    override fun setExitAlertVisibility(exitAlertVisibility: Boolean, exitAlertListener: ExitAlertView.ExitAlertListener, exitAlertDisablingAvailable: Boolean) {
        super<ExitAlertImpl>.setExitAlertVisibility(exitAlertVisibility, exitAlertListener, exitAlertDisablingAvailable)
    }

    override fun setSubmitButtonVisibility(isVisible: Boolean) {
        // Any pending delayed show is dropped first, so the latest call decides the final
        // visibility.
        submitButtonHandler.removeCallbacksAndMessages(null)
        // Showing while the time keyboard is visible waits 300 ms. Hiding, or showing without the
        // keyboard, happens at once.
        if (isVisible && find<TimeKeyboard>(R.id.timeKeyboard).isVisible) {
            submitButtonHandler.postDelayed(object : Runnable {
                override fun run() {
                    find<Button>(R.id.createRecordButton).setVisibility(isVisible)
                }
            }, 300)
        } else {
            find<Button>(R.id.createRecordButton).setVisibility(isVisible)
        }
    }

    override fun setDeleteButtonVisibility(isVisible: Boolean) {
        find<ImageButton>(R.id.deleteRecordButton).setVisibility(isVisible)
    }

    override fun setDeletingDialogVisibility(isVisible: Boolean, onOkListener: (() -> Unit)?, onDismissListener: (() -> Unit)?) {
        // Only true opens a dialog. False does not dismiss an open one.
        if (isVisible) {
            AlertDialog.Builder(this@TaskRecordActivity)
                    .setTitle(R.string.do_you_want_to_delete_this_record)
                    .setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, p1: Int) {
                            // Yes dismisses the dialog before running the OK callback.
                            di?.dismiss()
                            onOkListener?.invoke()
                        }
                    })
                    .setNegativeButton(R.string.no, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, p1: Int) {
                            di?.dismiss()
                        }
                    })
                    .setCancelable(true)
                    .show()
                    .setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(di: DialogInterface?) {
                            onDismissListener?.invoke()
                        }
                    })

        }
    }

    override fun setTimeFieldAndNotesEnabled(enabled: Boolean) {
        mTimeField.setEnabled(enabled)
        find<ImageButton>(R.id.clearNotesButton).setEnabled(enabled)
        if (!enabled) {
            // The soft keyboard is hidden only on disabling.
            hideKeyboard()
        }
        find<Button>(R.id.notesButton).setEnabled(enabled)
    }

    override fun setTaskEditable(isTaskEditable: Boolean) {
        find<Button>(R.id.taskNameButton).setEnabled(isTaskEditable)
    }

    override fun setCreateButtonEnabled(enabled: Boolean) {
        find<Button>(R.id.createRecordButton).setEnabled(enabled)
    }

    override fun setClearNotesButtonVisibility(isVisible: Boolean) {
        find<ImageButton>(R.id.clearNotesButton).setVisibility(isVisible)
    }

    override fun setTimerStarted(isStarted: Boolean) {
        // The container is flagged and spun while started. Stopping cancels the spin and restores
        // the enabled/disabled play icons.
        find<StartTimerButtonContainer>(R.id.startTimerButtonContainer).isStarted = isStarted
        if (isStarted) {
            find<StartTimerButtonContainer>(R.id.startTimerButtonContainer).startAnimation(timerRotateAnimation)
            find<ImageButton>(R.id.startTimerImageButton).setImageDrawable(
                    VectorDrawableCompat.create(resources, R.drawable.ic_stop, theme))
        } else {
            timerRotateAnimation.cancel()
            find<ImageButton>(R.id.startTimerImageButton).setImageDrawable(StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled),
                        DrawableUtils.getVectorDrawable(R.drawable.ic_start_timer_disabled_24))
                addState(intArrayOf(android.R.attr.state_enabled),
                        DrawableUtils.getVectorDrawable(R.drawable.ic_start_timer_enabled_24))
            })

        }
        // The time field is told in both cases.
        mTimeField.timerInProgress = isStarted
    }

    override fun setStartTimerButtonVisibility(isVisible: Boolean) {
        find<ImageButton>(R.id.startTimerImageButton).setVisibility(isVisible)
        find<StartTimerButtonContainer>(R.id.startTimerButtonContainer).setVisibility(isVisible)
    }

    override fun setTimeColonVisibility(isVisible: Boolean) {
        // Ignored while the time field is focused, so the colon stays as TimeField left it during
        // editing.
        if (!find<EditText>(R.id.timeField).hasFocus()) {
            mTimeField.showColon = isVisible
        }
    }

    /**
     * Null hides the container and restores default colors. The early return below leaves the
     * title, texts and click listener unchanged for null.
     */
    override fun setConflictData(conflictData: TaskRecordView.ConflictDataViewEntity?) {
        find<View>(R.id.conflictContainer).setVisibility(if (conflictData == null) View.GONE else View.VISIBLE)

        if (conflictData?.isTaskNameHighlighted == true) {
            find<Button>(R.id.taskNameButton)
                    .setTextColor(ContextCompat.getColor(this, R.color.colorError))
        } else {
            find<Button>(R.id.taskNameButton)
                    .setTextColor(ContextCompat.getColorStateList(this, R.color.color_task_name_button))
        }

        if (conflictData?.isProjectNameHighlighted == true) {
            find<TextView>(R.id.projectsButton)
                    .setTextColor(ContextCompat.getColor(this, R.color.colorError))
        } else {
            find<TextView>(R.id.projectsButton)
                    .setTextColor(getButtonColorStateList(R.color.colorGeryBlue))
        }

        mTimeField.limitExceededTextColor = if (conflictData?.isTimeHighlighted == true)
            ContextCompat.getColor(this, R.color.colorError)
        else
            Color.BLACK
        // Applies the changed limit text color right away.
        mTimeField.updateColors()

        // Hidden when the description is null or empty. The button is shown only when a button
        // state exists.
        find<TextView>(R.id.textViewConflictDescription)
                .setVisibility(!conflictData?.description.isNullOrEmpty())

        find<Button>(R.id.conflictButton).setVisibility(conflictData?.conflictButtonState != null)

        if (conflictData == null) return

        find<TextView>(R.id.textViewConflictTitle).text = conflictData.title
        find<TextView>(R.id.textViewConflictDescription).text = conflictData.description
        find<Button>(R.id.conflictButton).text = conflictData.conflictButtonText
        // Each call replaces the listener, which keeps this call's conflictData. ROLLBACK_CHANGES
        // rolls back; any other state hides the conflict.
        find<Button>(R.id.conflictButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (conflictData.conflictButtonState == ConflictButtonState.ROLLBACK_CHANGES) {
                    presenter.onRollbackButtonClick()
                } else {
                    presenter.onHideConflictButtonClick()
                }
            }

        })
    }

    override fun setStartStopTimerButtonEnabled(isEnabled: Boolean) {
        find<ImageButton>(R.id.startTimerImageButton).setEnabled(isEnabled)
        find<StartTimerButtonContainer>(R.id.startTimerButtonContainer).setEnabled(isEnabled)
    }

    override fun setRemainingTimeInMinutes(remainingMinutes: Int) {
        // The keyboard panel is left unchanged while the time field is focused.
        if (mTimeField.hasFocus()) {
            return
        }

        // A positive remainder adds a left button that tops the field up. For example, 90 minutes
        // plus 30 remaining gives 120; the field then loses focus and the presenter gets the
        // change and an end-of-edit with timeChanged true. Zero or a negative remainder offers
        // only Done.
        if (remainingMinutes > 0) {
            val remainingHoursButtonText = RemainingHoursUtil.getRemainingHoursButtonText(remainingMinutes)
            find<TimeKeyboard>(R.id.timeKeyboard).setKeyboardPanelData(
                    getString(R.string.done),
                    rightButtonCallback = { mTimeField.clearFocus() },
                    leftButtonText = remainingHoursButtonText,
                    leftButtonCallback = {
                        mTimeField.minutes += remainingMinutes
                        mTimeField.clearFocus()

                        presenter.onTimeChanged(mTimeField.minutes)
                        presenter.onEndEditTime(mTimeField.minutes, true)
                    }
            )
        } else {
            find<TimeKeyboard>(R.id.timeKeyboard).setKeyboardPanelData(
                    getString(R.string.done),
                    rightButtonCallback = { mTimeField.clearFocus() }
            )
        }
    }

    override fun showCloseButton(showClose: Boolean) {
        find<ImageButton>(R.id.backButton)
                .setImageResource(if (showClose) R.drawable.ic_close_24 else R.drawable.ic_back)
    }

    override fun setStatus(workflowStatusViewEntity: TaskRecordView.WorkflowStatusViewEntity) {
        find<TextView>(R.id.workflowStatusButton).text = workflowStatusViewEntity.name
        find<TextView>(R.id.workflowStatusButton).setTextColor(workflowStatusViewEntity.nameColor)

        // SRC_ATOP tints only the pixels the background already draws.
        find<View>(R.id.workflowStatusDashedLine)
                .background
                .setColorFilter(workflowStatusViewEntity.nameColor, PorterDuff.Mode.SRC_ATOP)

        find<WorkflowStatusImageView>(R.id.statusIconImageView)
                .setVectorDrawable(workflowStatusViewEntity.icon)
        find<WorkflowStatusImageView>(R.id.statusIconImageView)
                .setBackgroundColor(workflowStatusViewEntity.iconColor, false)

        // Forces a re-measure after the text changed.
        find<TextView>(R.id.workflowStatusButton).requestLayout()
    }

    override fun setStatusEditingEnabled(statusEditingEnabled: Boolean) {
        // INVISIBLE keeps the line's space, so the layout does not shift.
        find<View>(R.id.workflowStatusDashedLine).setVisibility(
                if (statusEditingEnabled) View.VISIBLE else View.INVISIBLE)

        find<LinearLayout>(R.id.statusLinearLayout).setEnabled(statusEditingEnabled)
    }

    override fun setCommentsCount(commentsCount: Int) {
        find<Button>(R.id.commentsButton).text = commentsCount.toString()
    }

    override fun setCommentsButtonEnabled(isEnabled: Boolean) {
        find<Button>(R.id.commentsButton).isEnabled = isEnabled
    }

    override fun setDayIsLocked(isLocked: Boolean) {
        if (isLocked) {
            find<ImageView>(R.id.lockImageView).setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE keeps the lock icon's space.
            find<ImageView>(R.id.lockImageView).setVisibility(View.INVISIBLE)
        }
    }

    override fun requestFocusToNotes() {
        // Opens the soft keyboard on notes and puts the cursor at the end.
        showKeyboard(find<EditText>(R.id.notesEditText))
        find<EditText>(R.id.notesEditText).setSelection(find<EditText>(R.id.notesEditText).text.length)
    }

    override fun setNotes(notes: String) {
        // Skipping equal text stops setText from firing the text watcher, which would call
        // onNotesChanged again and reset the cursor.
        if (notes != find<EditText>(R.id.notesEditText).text.toString()) {
            find<EditText>(R.id.notesEditText).setText(notes)
        }
    }

    override fun setNotesButtonText(text: String) {
        find<Button>(R.id.notesButton).text = text
    }

    override fun setNotesDividerVisible(isVisible: Boolean) {
        find<TaskNotesDivider>(R.id.dividerView).setVisibility(isVisible)
    }

    override fun setNotedEditTextEnabled(isEnabled: Boolean) {
        find<EditText>(R.id.notesEditText).setEnabled(isEnabled)
    }

    override fun setWorkflowStatusesDialogVisibility(visible: Boolean,
                                                     taskId: Long?,
                                                     selectedWorkflowStatusId: Long?) {
        // False does nothing. The dialog is shown with its class simple name as the fragment tag.
        if (visible) {
            val dialog = ChooseWorkflowStatusDialog.newInstance(taskId, selectedWorkflowStatusId)
            dialog.show(supportFragmentManager, ChooseWorkflowStatusDialog::class.java.simpleName)
        }
    }

    override fun onChooseWorkflowStatus(workflowStatusId: Long,
                                        reopenProjectConfirmationNeeded: Boolean) {
        presenter.onChooseWorkflowStatus(workflowStatusId, reopenProjectConfirmationNeeded)
    }

    override fun onDialogDismiss() {
        presenter.onWorkflowStatusesDialogDismiss()
    }

    /**
     * Disabled state maps to black, and the empty state set matches every other state. The empty
     * entry must stay last, since the first match wins.
     */
    private fun getButtonColorStateList(@ColorRes colorRestId: Int): ColorStateList {
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
        )
        val colors = intArrayOf(
                ContextCompat.getColor(this, R.color.black),
                ContextCompat.getColor(this, colorRestId)
        )

        return ColorStateList(states, colors)
    }

    override fun finish() {
        // Also detached here, in case finish runs while the navigator is still registered.
        Navigation.navigatorHolder.removeNavigator()
        super.finish()
    }

    companion object {
        /**
         * Intent extras key read by providePresenter.
         */
        const val CONFIGURATOR = "CONFIGURATOR"
    }
}
