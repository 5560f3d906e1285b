/*
 * Sits between the presenter and any attached TaskCommentsView: each call becomes a command
 * object, goes through the inherited command queue, is forwarded to every attached view, and is
 * then finalised in the queue. The strategy decides what later-attaching views get. An
 * AddToEndSingleStrategy command replaces an earlier one of the same kind and stays to be
 * replayed. A OneExecutionStateStrategy command is removed once delivered. With no view attached,
 * nothing is forwarded and afterApply is skipped, so the command waits until a view attaches.
 */
package com.obtavio.actitime.presentation.view.tasks

import android.net.Uri

import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

class `TaskCommentsView$$State` : MvpViewState<TaskCommentsView>(), TaskCommentsView {

    /**
     * Shape shared by every method here: beforeApply runs first so the queue reflects the call
     * even with no view attached; views are then called directly, not through the command, and
     * afterApply follows only after at least one view got it.
     */
    override fun setTaskName(name: String) {
        val args = SetTaskNameCommand(name)
        mViewCommands.beforeApply(args)

        // A null or empty view set skips delivery and afterApply; a name set while the screen is
        // detached waits in the queue and is applied on attach.
        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setTaskName(name)
            }

            // For this AddToEndSingleStrategy command afterApply leaves it queued, so a later
            // attach replays the most recent name.
            mViewCommands.afterApply(args)
        }
    }

    /**
     * Only the latest title survives: calls with "A" then "B" leave one SetTitleCommand holding
     * "B".
     */
    override fun setTitle(title: String) {
        val args = SetTitleCommand(title)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setTitle(title)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * The whole list is replaced per call; the command keeps the list object passed in, not a
     * copy, and a re-attached view gets only the latest list.
     */
    override fun setComments(taskCommentList: List<TaskCommentsView.CommentViewEntity>) {
        val args = SetCommentsCommand(taskCommentList)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setComments(taskCommentList)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Replayed on attach like the other single-value setters, so the initials need not be sent
     * again when a new view attaches.
     */
    override fun setUserInitials(initials: String) {
        val args = SetUserInitialsCommand(initials)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setUserInitials(initials)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * The stored draft is whatever was last passed here; text typed into a view afterwards is not
     * recorded unless the presenter calls this again.
     */
    override fun setEditingComment(comment: String) {
        val args = SetEditingCommentCommand(comment)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setEditingComment(comment)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Holds the last flag only: true then false leaves false to be replayed.
     */
    override fun setSendCommentButtonEnabled(isEnabled: Boolean) {
        val args = SetSendCommentButtonEnabledCommand(isEnabled)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setSendCommentButtonEnabled(isEnabled)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * finish uses AddToEndSingleStrategy, so once called it stays queued and is replayed to any
     * view that attaches later, which then finishes too.
     */
    override fun finish() {
        val args = FinishCommand()
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.finish()
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Both flags are stored as one pair, so a replay repeats isAnimated as given; a call with true
     * animates again on a newly attached view.
     */
    override fun setEditingLabelVisible(isVisible: Boolean, isAnimated: Boolean) {
        val args = SetEditingLabelVisibleCommand(isVisible, isAnimated)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setEditingLabelVisible(isVisible, isAnimated)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Expanded state and animation flag are replayed together; a later call replaces the whole
     * pair.
     */
    override fun setTaskNameTextViewExpanded(isExpanded: Boolean, isAnimated: Boolean) {
        val args = SetTaskNameTextViewExpandedCommand(isExpanded, isAnimated)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setTaskNameTextViewExpanded(isExpanded, isAnimated)
            }

            mViewCommands.afterApply(args)
        }
    }

    override fun setScrollDownImageButtonVisible(isVisible: Boolean) {
        val args = SetScrollDownImageButtonVisibleCommand(isVisible)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setScrollDownImageButtonVisible(isVisible)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Up and down buttons use separate command classes, so each keeps its own latest visibility
     * and one never replaces the other.
     */
    override fun setScrollUpImageButtonVisible(isVisible: Boolean) {
        val args = SetScrollUpImageButtonVisibleCommand(isVisible)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setScrollUpImageButtonVisible(isVisible)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Under OneExecutionStateStrategy beforeApply appends the command and afterApply removes it
     * after delivery, so an attached view scrolls once and a later view does not. With no view
     * attached, the scroll waits in the queue.
     */
    override fun scrollToPosition(position: Int, isAnimated: Boolean) {
        val args = ScrollToPositionCommand(position, isAnimated)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.scrollToPosition(position, isAnimated)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Calls made while detached are each queued, since this strategy does not drop earlier
     * commands of the same kind.
     */
    override fun requestFocusToCommentEditText() {
        val args = RequestFocusToCommentEditTextCommand()
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.requestFocusToCommentEditText()
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * The three callbacks are stored in the command, so a replay hands the same lambdas to a new
     * view; a call with isVisible false replaces the earlier showing command.
     */
    override fun setUrlDialogVisible(
        isVisible: Boolean,
        onOpenClick: Function0<Unit>,
        onCopyClick: Function0<Unit>,
        onDismiss: Function0<Unit>
    ) {
        val args = SetUrlDialogVisibleCommand(isVisible, onOpenClick, onCopyClick, onDismiss)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setUrlDialogVisible(isVisible, onOpenClick, onCopyClick, onDismiss)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * A URI requested while detached opens when the next view attaches, then leaves the queue.
     */
    override fun openUri(uri: Uri) {
        val args = OpenUriCommand(uri)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.openUri(uri)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Two copies requested while detached stay as two entries and reach the next view in call
     * order.
     */
    override fun copyToClipboard(text: String) {
        val args = CopyToClipboardCommand(text)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.copyToClipboard(text)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Null resource ids pass through unchanged; the command keeps both ids and the settings so the
     * same conflict text can be replayed.
     */
    override fun setConflictText(messageTextRes: Int?, buttonTextRes: Int?, generalSettings: GeneralSettings) {
        val args = SetConflictTextCommand(messageTextRes, buttonTextRes, generalSettings)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setConflictText(messageTextRes, buttonTextRes, generalSettings)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Separate from setEditingLabelVisible, so panel and label visibility are queued and replayed
     * independently.
     */
    override fun setEditingPanelVisible(isVisible: Boolean) {
        val args = SetEditingPanelVisibleCommand(isVisible)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.setEditingPanelVisible(isVisible)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * With no arguments, the command only records that a close was asked for; it is dropped after
     * delivery.
     */
    override fun closeKeyboard() {
        val args = CloseKeyboardCommand()
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.closeKeyboard()
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Declared in AlertView; stored here under AddToEndSingleStrategy, so only the latest alert is
     * kept and replayed.
     */
    override fun showAlert(
        messageRes: Int?,
        alertTitleRes: Int?,
        okButtonTextRes: Int,
        cancelButtonTextRes: Int?,
        onOkListener: Function0<Unit>?,
        onCancelListener: Function0<Unit>?,
        onDismissListener: Function0<Unit>,
        cancelable: Boolean,
        generalSettings: GeneralSettings?,
        vararg formatArgs: Any
    ) {
        // formatArgs arrives as an array and is stored as is; the spread below and in
        // ShowAlertCommand.apply turns it back into varargs, so each view gets the values as
        // separate arguments.
        val args = ShowAlertCommand(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, formatArgs)
        mViewCommands.beforeApply(args)

        if (mViews != null && !mViews.isEmpty()) {
            val iterator: Iterator<TaskCommentsView> = mViews.iterator()

            while (iterator.hasNext()) {
                val view = iterator.next()
                view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
            }

            mViewCommands.afterApply(args)
        }
    }

    /**
     * Mirrors showAlert's parameters one to one; the strategy class passed to ViewCommand decides
     * how the queue treats it.
     */
    inner class ShowAlertCommand(
        val messageRes: Int?,
        val alertTitleRes: Int?,
        val okButtonTextRes: Int,
        val cancelButtonTextRes: Int?,
        val onOkListener: Function0<Unit>?,
        val onCancelListener: Function0<Unit>?,
        val onDismissListener: Function0<Unit>,
        val cancelable: Boolean,
        val generalSettings: GeneralSettings?,
        val formatArgs: Array<out Any>
    ) : ViewCommand<TaskCommentsView>("showAlert", AddToEndSingleStrategy::class.java) {
        /**
         * Invoked by the queue when replaying to a view that attaches later, repeating the
         * original call with its listeners.
         */
        override fun apply(view: TaskCommentsView) {
            view.showAlert(messageRes, alertTitleRes, okButtonTextRes, cancelButtonTextRes, onOkListener, onCancelListener, onDismissListener, cancelable, generalSettings, *formatArgs)
        }
    }

    /**
     * Has no fields, yet each instance is kept by OneExecutionStateStrategy until delivered.
     */
    inner class CloseKeyboardCommand : ViewCommand<TaskCommentsView>("closeKeyboard", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.closeKeyboard()
        }
    }

    /**
     * Inner class like all commands here, so each instance also holds a reference to this state
     * object.
     */
    inner class SetEditingPanelVisibleCommand(
        val isVisible: Boolean
    ) : ViewCommand<TaskCommentsView>("setEditingPanelVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setEditingPanelVisible(isVisible)
        }
    }

    /**
     * generalSettings is non-null here, unlike in ShowAlertCommand, matching the interface
     * signature.
     */
    inner class SetConflictTextCommand(
        val messageTextRes: Int?,
        val buttonTextRes: Int?,
        val generalSettings: GeneralSettings
    ) : ViewCommand<TaskCommentsView>("setConflictText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setConflictText(messageTextRes, buttonTextRes, generalSettings)
        }
    }

    /**
     * Keeps the text only until afterApply removes the command after delivery.
     */
    inner class CopyToClipboardCommand(
        val text: String
    ) : ViewCommand<TaskCommentsView>("copyToClipboard", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.copyToClipboard(text)
        }
    }

    inner class OpenUriCommand(
        val uri: Uri
    ) : ViewCommand<TaskCommentsView>("openUri", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.openUri(uri)
        }
    }

    /**
     * Replay reuses the lambdas exactly as first passed, including the default onDismiss when the
     * caller left it out.
     */
    inner class SetUrlDialogVisibleCommand(
        val isVisible: Boolean,
        val onOpenClick: Function0<Unit>,
        val onCopyClick: Function0<Unit>,
        val onDismiss: Function0<Unit>
    ) : ViewCommand<TaskCommentsView>("setUrlDialogVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setUrlDialogVisible(isVisible, onOpenClick, onCopyClick, onDismiss)
        }
    }

    inner class RequestFocusToCommentEditTextCommand : ViewCommand<TaskCommentsView>("requestFocusToCommentEditText", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.requestFocusToCommentEditText()
        }
    }

    /**
     * position is replayed as given; nothing here checks it against the list size.
     */
    inner class ScrollToPositionCommand(
        val position: Int,
        val isAnimated: Boolean
    ) : ViewCommand<TaskCommentsView>("scrollToPosition", OneExecutionStateStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.scrollToPosition(position, isAnimated)
        }
    }

    inner class SetScrollUpImageButtonVisibleCommand(
        val isVisible: Boolean
    ) : ViewCommand<TaskCommentsView>("setScrollUpImageButtonVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setScrollUpImageButtonVisible(isVisible)
        }
    }

    inner class SetScrollDownImageButtonVisibleCommand(
        val isVisible: Boolean
    ) : ViewCommand<TaskCommentsView>("setScrollDownImageButtonVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setScrollDownImageButtonVisible(isVisible)
        }
    }

    inner class SetTaskNameTextViewExpandedCommand(
        val isExpanded: Boolean,
        val isAnimated: Boolean
    ) : ViewCommand<TaskCommentsView>("setTaskNameTextViewExpanded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setTaskNameTextViewExpanded(isExpanded, isAnimated)
        }
    }

    inner class SetEditingLabelVisibleCommand(
        val isVisible: Boolean,
        val isAnimated: Boolean
    ) : ViewCommand<TaskCommentsView>("setEditingLabelVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setEditingLabelVisible(isVisible, isAnimated)
        }
    }

    /**
     * Its strategy matches the interface default, so finish stays queued after delivery.
     */
    inner class FinishCommand : ViewCommand<TaskCommentsView>("finish", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.finish()
        }
    }

    inner class SetSendCommentButtonEnabledCommand(
        val isEnabled: Boolean
    ) : ViewCommand<TaskCommentsView>("setSendCommentButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setSendCommentButtonEnabled(isEnabled)
        }
    }

    inner class SetEditingCommentCommand(
        val comment: String
    ) : ViewCommand<TaskCommentsView>("setEditingComment", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setEditingComment(comment)
        }
    }

    inner class SetUserInitialsCommand(
        val initials: String
    ) : ViewCommand<TaskCommentsView>("setUserInitials", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setUserInitials(initials)
        }
    }

    /**
     * apply hands the view the same list object that setComments received.
     */
    inner class SetCommentsCommand(
        val taskCommentList: List<TaskCommentsView.CommentViewEntity>
    ) : ViewCommand<TaskCommentsView>("setComments", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setComments(taskCommentList)
        }
    }

    inner class SetTitleCommand(
        val title: String
    ) : ViewCommand<TaskCommentsView>("setTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setTitle(title)
        }
    }

    /**
     * Follows the shape of every command here: fields store the call's arguments and apply repeats
     * the call on one view.
     */
    inner class SetTaskNameCommand(
        val name: String
    ) : ViewCommand<TaskCommentsView>("setTaskName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TaskCommentsView) {
            view.setTaskName(name)
        }
    }

}
