/*
 * Queues each DayView call as a command object and passes it on to every view that is currently
 * attached, so a view that attaches later (for example after being recreated) can be brought up to
 * date from the queue. Every override follows the same steps: build the command, hand it to
 * mViewCommands.beforeApply so the strategy can update the queue, call the same method on each
 * attached view, then call afterApply. The strategy named by each command class decides what stays
 * queued. AddToEndSingleStrategy keeps only the newest command of a kind as lasting screen state.
 * OneExecutionStateStrategy drops a command once it has been delivered.
 */
package com.obtavio.actitime.presentation.view.timesheet

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import org.threeten.bp.LocalDate

/*
Stores DayView commands and forwards them to the attached views
 */
class `DayView$$State` : MvpViewState<DayView>(), DayView {
    /**
     * Queued as a one-shot command, so if no view is attached the request waits in the queue and
     * the keyboard is hidden once a view attaches, not lost.
     */
    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        // beforeApply must run before the early return below; that is what keeps the command in
        // the queue when no view is there to receive it.
        mViewCommands.beforeApply(command)

        // Both a missing view set and an empty one mean nothing is attached. In that case
        // afterApply is skipped on purpose, so a one-shot command is not removed and stays pending
        // for the next view.
        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        // Every attached view gets the same call in iteration order; one presenter can feed
        // several views at once.
        for (view in mViews!!) {
            view.hideKeyboard()
        }

        // afterApply runs only after a real delivery; for one-shot commands this is what removes
        // them from the queue so a reattached view does not get them again.
        mViewCommands.afterApply(command)
    }

    /**
     * Lasting state: a later setItems call replaces the earlier queued one. For example, calls
     * with list A and then list B while detached leave only B, and a view attaching afterwards
     * receives B with B's scrollPosition. A null scrollPosition is passed through unchanged.
     */
    override fun setItems(itemViewEntityList: List<DayView.ItemViewEntity>, scrollPosition: Int?) {
        val command = SetItemsCommand(itemViewEntityList, scrollPosition)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setItems(itemViewEntityList, scrollPosition)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The five durations and the dash flag travel as one command, so a replayed view always gets a
     * matching set rather than values mixed from different calls.
     */
    override fun setDurations(scheduledDuration: Int, workDuration: Int, leaveDuration: Int, overtimeDuration: Int, totalDuration: Int, showDashInTotalTime: Boolean) {
        val command = SetDurationsCommand(scheduledDuration, workDuration, leaveDuration, overtimeDuration, totalDuration, showDashInTotalTime)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setDurations(scheduledDuration, workDuration, leaveDuration, overtimeDuration, totalDuration, showDashInTotalTime)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Both the shown date and today are stored together, so a view restored later compares against
     * the today value captured at call time, not a fresh one.
     */
    override fun setDate(date: LocalDate, today: LocalDate) {
        val command = SetDateCommand(date, today)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setDate(date, today)
        }

        mViewCommands.afterApply(command)
    }

    override fun setLocked(isLocked: Boolean) {
        val command = SetLockedCommand(isLocked)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setLocked(isLocked)
        }

        mViewCommands.afterApply(command)
    }

    override fun setApprovalStatus(isApproved: Boolean, isRejected: Boolean) {
        val command = SetApprovalStatusCommand(isApproved, isRejected)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setApprovalStatus(isApproved, isRejected)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the newest undertime and non-working-day pair is kept for replay.
     */
    override fun setUndertime(undertime: Int, showNonworkingDay: Boolean) {
        val command = SetUndertimeCommand(undertime, showNonworkingDay)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setUndertime(undertime, showNonworkingDay)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A null overtime is stored and replayed as null, together with the icon flag from the same
     * call.
     */
    override fun setOvertime(overtime: Int?, isOvertimeIconVisible: Boolean) {
        val command = SetOvertimeCommand(overtime, isOvertimeIconVisible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setOvertime(overtime, isOvertimeIconVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The enabled flag and the disabled look are separate values and are kept as a pair; a
     * restored view gets both from the same call.
     */
    override fun setAddTaskRecordButtonEnabled(isEnabled: Boolean, isDisplayedAsDisabled: Boolean) {
        val command = SetAddTaskRecordButtonEnabledCommand(isEnabled, isDisplayedAsDisabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setAddTaskRecordButtonEnabled(isEnabled, isDisplayedAsDisabled)
        }

        mViewCommands.afterApply(command)
    }

    override fun setAddLeaveRecordButtonEnabled(isEnabled: Boolean, isDisplayedAsDisabled: Boolean) {
        val command = SetAddLeaveRecordButtonEnabledCommand(isEnabled, isDisplayedAsDisabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setAddLeaveRecordButtonEnabled(isEnabled, isDisplayedAsDisabled)
        }

        mViewCommands.afterApply(command)
    }

    override fun setAddLeaveRecordButtonVisible(isVisible: Boolean) {
        val command = SetAddLeaveRecordButtonVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setAddLeaveRecordButtonVisible(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The GeneralSettings reference is held by the queued command until a newer updateLevels call
     * replaces it.
     */
    override fun updateLevels(generalSettings: GeneralSettings) {
        val command = UpdateLevelsCommand(generalSettings)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.updateLevels(generalSettings)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the most recent bottom part state is replayed to a view that attaches later.
     */
    override fun setBottomPartState(bottomPartState: DayView.BottomPartState) {
        val command = SetBottomPartStateCommand(bottomPartState)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setBottomPartState(bottomPartState)
        }

        mViewCommands.afterApply(command)
    }

    override fun setAddAllTasksButtonEnabled(isEnabled: Boolean) {
        val command = SetAddAllTasksButtonEnabledCommand(isEnabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setAddAllTasksButtonEnabled(isEnabled)
        }

        mViewCommands.afterApply(command)
    }

    override fun setAddOnlyTasksWithTimeButtonEnabled(isEnabled: Boolean) {
        val command = SetAddOnlyTasksWithTimeButtonEnabledCommand(isEnabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setAddOnlyTasksWithTimeButtonEnabled(isEnabled)
        }

        mViewCommands.afterApply(command)
    }

    override fun setTimeColonVisibility(isVisible: Boolean) {
        val command = SetTimeColonVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.setTimeColonVisibility(isVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The listener is held inside the queued command, so a view that attaches later gets the same
     * callback object, with whatever it captured. Any of the three values may be null and is
     * forwarded as is.
     */
    override fun configureKeyboardPanelLeftButton(text: CharSequence?, @DrawableRes drawableRes: Int?, onClickListener: Function0<Unit>?) {
        val command = ConfigureKeyboardPanelLeftButtonCommand(text, drawableRes, onClickListener)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.configureKeyboardPanelLeftButton(text, drawableRes, onClickListener)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * One-shot: opening the selector is an event, not state. If called while detached it is
     * delivered once on attach. After a delivery it is dropped, so a recreated view does not open
     * it again.
     */
    override fun showLeaveSelector(date: LocalDate) {
        val command = ShowLeaveSelectorCommand(date)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.showLeaveSelector(date)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * One-shot notice carrying the date and the task ids; the list is forwarded as given,
     * including when it is empty.
     */
    override fun onPrevTaskRecordsAdded(date: LocalDate, taskIdList: List<Long>) {
        val command = OnPrevTaskRecordsAddedCommand(date, taskIdList)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.onPrevTaskRecordsAdded(date, taskIdList)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Page button clicks are routed through the view as one-shot commands, so a single click turns
     * the page at most once, even across reattachment.
     */
    override fun onPrevPageButtonClick() {
        val command = OnPrevPageButtonClickCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.onPrevPageButtonClick()
        }

        mViewCommands.afterApply(command)
    }

    override fun onNextPageButtonClick() {
        val command = OnNextPageButtonClickCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.onNextPageButtonClick()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Focus changes are one-shot: a queued focus event is delivered once and then forgotten.
     */
    override fun onTimeFieldFocusChanged(hasFocus: Boolean) {
        val command = OnTimeFieldFocusChangedCommand(hasFocus)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.onTimeFieldFocusChanged(hasFocus)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * One-shot reset; it waits in the queue while detached and is removed after it reaches a view.
     */
    override fun resetLeaveTime() {
        val command = ResetLeaveTimeCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            view.resetLeaveTime()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * formatArgs arrives as an array because of vararg. It is stored in the command as that array
     * and spread again with * when each view is called, so views see the same separate arguments.
     */
    override fun showAlert(@StringRes messageRes: Int?, @StringRes alertTitleRes: Int?, @StringRes okButtonTextRes: Int, @StringRes cancelButtonTextRes: Int?, onOkListener: Function0<Unit>?, onCancelListener: Function0<Unit>?, onDismissListener: Function0<Unit>, cancelable: Boolean, generalSettings: GeneralSettings?, vararg formatArgs: Any) {
        // Unlike the other dialog-like calls, the alert command uses AddToEndSingleStrategy, so it
        // stays queued after delivery and is shown again to a view that attaches later, until
        // another showAlert replaces it.
        val command = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews!!.isEmpty()) {
            return
        }

        for (view in mViews!!) {
            // The spread operator is needed here; passing formatArgs without * would hand the view
            // a single array argument instead of the original values.
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each command class pairs a tag string with a strategy class; apply is what the state uses to
     * replay the command onto a view that attaches later.
     */
    inner class HideKeyboardCommand : ViewCommand<DayView>("hideKeyboard", OneExecutionStateStrategy::class.java) {
        override fun apply(view: DayView) {
            view.hideKeyboard()
        }
    }

    /**
     * Holds the list and the scroll position for replay; replacing it is done by the strategy when
     * a newer setItems command arrives.
     */
    inner class SetItemsCommand constructor(val itemViewEntityList: List<DayView.ItemViewEntity>, val scrollPosition: Int?) : ViewCommand<DayView>("setItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setItems(itemViewEntityList, scrollPosition)
        }
    }

    /**
     * Stores every duration argument as a property so the exact call can be repeated on a restored
     * view.
     */
    inner class SetDurationsCommand constructor(val scheduledDuration: Int, val workDuration: Int, val leaveDuration: Int, val overtimeDuration: Int, val totalDuration: Int, val showDashInTotalTime: Boolean) : ViewCommand<DayView>("setDurations", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setDurations(scheduledDuration, workDuration, leaveDuration, overtimeDuration, totalDuration, showDashInTotalTime)
        }
    }

    /**
     * Keeps the captured today value, so replay does not recompute it.
     */
    inner class SetDateCommand constructor(val date: LocalDate, val today: LocalDate) : ViewCommand<DayView>("setDate", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setDate(date, today)
        }
    }

    inner class SetLockedCommand constructor(val isLocked: Boolean) : ViewCommand<DayView>("setLocked", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setLocked(isLocked)
        }
    }

    inner class SetApprovalStatusCommand constructor(val isApproved: Boolean, val isRejected: Boolean) : ViewCommand<DayView>("setApprovalStatus", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setApprovalStatus(isApproved, isRejected)
        }
    }

    inner class SetUndertimeCommand constructor(val undertime: Int, val showNonworkingDay: Boolean) : ViewCommand<DayView>("setUndertime", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setUndertime(undertime, showNonworkingDay)
        }
    }

    inner class SetOvertimeCommand constructor(val overtime: Int?, val isOvertimeIconVisible: Boolean) : ViewCommand<DayView>("setOvertime", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setOvertime(overtime, isOvertimeIconVisible)
        }
    }

    inner class SetAddTaskRecordButtonEnabledCommand constructor(val isEnabled: Boolean, val isDisplayedAsDisabled: Boolean) : ViewCommand<DayView>("setAddTaskRecordButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setAddTaskRecordButtonEnabled(isEnabled, isDisplayedAsDisabled)
        }
    }

    inner class SetAddLeaveRecordButtonEnabledCommand constructor(val isEnabled: Boolean, val isDisplayedAsDisabled: Boolean) : ViewCommand<DayView>("setAddLeaveRecordButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setAddLeaveRecordButtonEnabled(isEnabled, isDisplayedAsDisabled)
        }
    }

    inner class SetAddLeaveRecordButtonVisibleCommand constructor(val isVisible: Boolean) : ViewCommand<DayView>("setAddLeaveRecordButtonVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setAddLeaveRecordButtonVisible(isVisible)
        }
    }

    /**
     * Replays the stored GeneralSettings object to the view.
     */
    inner class UpdateLevelsCommand constructor(val generalSettings: GeneralSettings) : ViewCommand<DayView>("updateLevels", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.updateLevels(generalSettings)
        }
    }

    inner class SetBottomPartStateCommand constructor(val bottomPartState: DayView.BottomPartState) : ViewCommand<DayView>("setBottomPartState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setBottomPartState(bottomPartState)
        }
    }

    inner class SetAddAllTasksButtonEnabledCommand constructor(val isEnabled: Boolean) : ViewCommand<DayView>("setAddAllTasksButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setAddAllTasksButtonEnabled(isEnabled)
        }
    }

    inner class SetAddOnlyTasksWithTimeButtonEnabledCommand constructor(val isEnabled: Boolean) : ViewCommand<DayView>("setAddOnlyTasksWithTimeButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setAddOnlyTasksWithTimeButtonEnabled(isEnabled)
        }
    }

    inner class SetTimeColonVisibilityCommand constructor(val isVisible: Boolean) : ViewCommand<DayView>("setTimeColonVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.setTimeColonVisibility(isVisible)
        }
    }

    /**
     * Carries the nullable text, drawable resource and click callback into replay unchanged.
     */
    inner class ConfigureKeyboardPanelLeftButtonCommand constructor(val text: CharSequence?, @DrawableRes val drawableRes: Int?, val onClickListener: Function0<Unit>?) : ViewCommand<DayView>("configureKeyboardPanelLeftButton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            view.configureKeyboardPanelLeftButton(text, drawableRes, onClickListener)
        }
    }

    /**
     * OneExecutionStateStrategy is what makes this command vanish after its first delivery. The
     * same applies to the page click, focus, reset and added-records commands below.
     */
    inner class ShowLeaveSelectorCommand constructor(val date: LocalDate) : ViewCommand<DayView>("showLeaveSelector", OneExecutionStateStrategy::class.java) {
        override fun apply(view: DayView) {
            view.showLeaveSelector(date)
        }
    }

    /**
     * Holds the date and id list until the one delivery happens.
     */
    inner class OnPrevTaskRecordsAddedCommand constructor(val date: LocalDate, val taskIdList: List<Long>) : ViewCommand<DayView>("onPrevTaskRecordsAdded", OneExecutionStateStrategy::class.java) {
        override fun apply(view: DayView) {
            view.onPrevTaskRecordsAdded(date, taskIdList)
        }
    }

    inner class OnPrevPageButtonClickCommand : ViewCommand<DayView>("onPrevPageButtonClick", OneExecutionStateStrategy::class.java) {
        override fun apply(view: DayView) {
            view.onPrevPageButtonClick()
        }
    }

    inner class OnNextPageButtonClickCommand : ViewCommand<DayView>("onNextPageButtonClick", OneExecutionStateStrategy::class.java) {
        override fun apply(view: DayView) {
            view.onNextPageButtonClick()
        }
    }

    inner class OnTimeFieldFocusChangedCommand constructor(val hasFocus: Boolean) : ViewCommand<DayView>("onTimeFieldFocusChanged", OneExecutionStateStrategy::class.java) {
        override fun apply(view: DayView) {
            view.onTimeFieldFocusChanged(hasFocus)
        }
    }

    /**
     * No data is needed, so replay is a bare call on the view.
     */
    inner class ResetLeaveTimeCommand : ViewCommand<DayView>("resetLeaveTime", OneExecutionStateStrategy::class.java) {
        override fun apply(view: DayView) {
            view.resetLeaveTime()
        }
    }

    /**
     * The resource ids, the listeners, the cancelable flag and the format arguments are all kept
     * for replay. okButtonTextRes and onDismissListener are required, while the other ids and
     * listeners may be null.
     */
    inner class ShowAlertCommand constructor(@StringRes val messageRes: Int?, @StringRes val alertTitleRes: Int?, @StringRes val okButtonTextRes: Int, @StringRes val cancelButtonTextRes: Int?, val onOkListener: Function0<Unit>?, val onCancelListener: Function0<Unit>?, val onDismissListener: Function0<Unit>, val cancelable: Boolean, val generalSettings: GeneralSettings?, val formatArgs: Array<out Any>) : ViewCommand<DayView>("showAlert", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DayView) {
            // Spreads the stored array back into vararg form, so a replayed alert is formatted
            // exactly like the first showing.
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }
}
