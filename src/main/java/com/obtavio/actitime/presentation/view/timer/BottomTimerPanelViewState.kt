/*
 * Implements BottomTimerPanelView as a Moxy view state that sits between the presenter and any
 * attached views. Each override wraps its arguments in a ViewCommand and lets the command queue
 * apply the command's strategy. It then forwards the call to every attached view and reports the
 * delivery back to the queue. The inner command classes keep the arguments and re-issue the call
 * through apply when Moxy restores state to a newly attached view. The queue (mViewCommands) and
 * the view set (mViews) come from MvpViewState, so a call must pass through these overrides to be
 * replayable.
 */
package com.obtavio.actitime.presentation.view.timer

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.RecordTimer
import com.obtavio.actitime.entities.tuples.StartedLeaveRecord
import com.obtavio.actitime.entities.tuples.StartedTaskRecord
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

// Moxy locates the view state by this generated class name
@Suppress("ClassName")
class `BottomTimerPanelView$$State` : MvpViewState<BottomTimerPanelView>(), BottomTimerPanelView {
    /**
     * Every override follows the same four steps. Because this command uses
     * AddToEndSingleStrategy, it replaces any earlier queued visibility command, so a restored
     * view receives only the latest flags.
     */
    override fun setTimerPanelVisibility(
        isVisible: Boolean,
        withDelay: Boolean,
        isAnimating: Boolean
    ) {
        val command = SetTimerPanelVisibilityCommand(isVisible, withDelay, isAnimating)
        // The command is recorded before the no-view check, so it is queued even when nothing is
        // attached and can be replayed later.
        mViewCommands.beforeApply(command)
        // With no attached view, the method returns before afterApply. The queued command then
        // waits for the next view to attach.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setTimerPanelVisibility(isVisible, withDelay, isAnimating)
        }
        // afterApply lets the strategy act once delivery is done. Only OneExecutionStateStrategy,
        // used by setMinutes, drops its command here; the other commands stay stored for replay.
        mViewCommands.afterApply(command)
    }

    override fun setTimerStarted(isStarted: Boolean) {
        val command = SetTimerStartedCommand(isStarted)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setTimerStarted(isStarted)
        }
        mViewCommands.afterApply(command)
    }

    override fun setTaskRecord(
        startedTaskRecord: StartedTaskRecord?,
        generalSettings: GeneralSettings
    ) {
        val command = SetTaskRecordCommand(startedTaskRecord, generalSettings)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setTaskRecord(startedTaskRecord, generalSettings)
        }
        mViewCommands.afterApply(command)
    }

    override fun setLeaveRecord(startedLeaveRecord: StartedLeaveRecord?) {
        val command = SetLeaveRecordCommand(startedLeaveRecord)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setLeaveRecord(startedLeaveRecord)
        }
        mViewCommands.afterApply(command)
    }

    override fun setTimeColonVisibility(isVisible: Boolean) {
        val command = SetTimeColonVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setTimeColonVisibility(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The listener lambdas are stored in the command. A replay to a new view therefore receives
     * the same callbacks that were captured when this call was made.
     */
    override fun showAutoStoppedAlert(type: RecordTimer.Type?, onOkListener: (() -> Unit)?, onDismissListener: (() -> Unit)?) {
        val command = ShowAutoStoppedAlertCommand(type, onOkListener, onDismissListener)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showAutoStoppedAlert(type, onOkListener, onDismissListener)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The command is removed in afterApply. A minute count reaches the views attached now, or, if
     * none are attached, the first view that attaches.
     */
    override fun setMinutes(minutes: Int) {
        val command = SetMinutesCommand(minutes)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setMinutes(minutes)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The string is the command's tag. The strategy class is what the queue consults in
     * beforeApply and afterApply.
     */
    inner class SetMinutesCommand(val minutes: Int): ViewCommand<BottomTimerPanelView>("setMinutes", OneExecutionStateStrategy::class.java) {
        override fun apply(view: BottomTimerPanelView) {
            view.setMinutes(minutes)
        }

    }

    /**
     * The nullable type and listeners are passed through to the view exactly as received.
     */
    inner class ShowAutoStoppedAlertCommand(val type: RecordTimer.Type?, val onOkListener: (() -> Unit)?, val onDismissListener: (() -> Unit)?) :
        ViewCommand<BottomTimerPanelView>(
            "showAutoStoppedAlert",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BottomTimerPanelView) {
            view.showAutoStoppedAlert(type, onOkListener, onDismissListener)
        }

    }

    inner class SetTimeColonVisibilityCommand(val isVisible: Boolean) :
        ViewCommand<BottomTimerPanelView>(
            "setTimeColonVisibility",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BottomTimerPanelView) {
            view.setTimeColonVisibility(isVisible)
        }

    }

    inner class SetLeaveRecordCommand(val startedLeaveRecord: StartedLeaveRecord?) :
        ViewCommand<BottomTimerPanelView>("setLeaveRecord", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottomTimerPanelView) {
            view.setLeaveRecord(startedLeaveRecord)
        }

    }

    /**
     * Keeps the settings reference together with the record, so a replay renders the same pair
     * that was passed.
     */
    inner class SetTaskRecordCommand(val startedTaskRecord: StartedTaskRecord?, val generalSettings: GeneralSettings) :
        ViewCommand<BottomTimerPanelView>("setTaskRecord", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottomTimerPanelView) {
            view.setTaskRecord(startedTaskRecord, generalSettings)
        }

    }

    inner class SetTimerStartedCommand(val isStarted: Boolean) :
        ViewCommand<BottomTimerPanelView>("setTimerStarted", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BottomTimerPanelView) {
            view.setTimerStarted(isStarted)
        }

    }

    /**
     * Replay passes withDelay and isAnimating as they were originally given, so a restored view
     * receives the same delay and animation request again.
     */
    inner class SetTimerPanelVisibilityCommand(
        val isVisible: Boolean,
        val withDelay: Boolean,
        val isAnimating: Boolean
    ) :
        ViewCommand<BottomTimerPanelView>(
            "setTimerPanelVisibility",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: BottomTimerPanelView) {
            view.setTimerPanelVisibility(isVisible, withDelay, isAnimating)
        }

    }

}
