/*
 * Sits between the presenter and any attached list screens. Each call is wrapped in a command and
 * registered with the shared command queue. The command is then forwarded to every attached view
 * and marked as applied. Because of the queue, a view that attaches later still gets the latest
 * title, rows, label and alert, while finish is carried out only once. Each command class simply
 * replays its stored arguments onto a given view.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.tasks.taskselector.RecentTaskListView.RecentTaskItemView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Implements the view interface itself, so a presenter can call it as if it were a screen.
 */
class `RecentTaskListView$$State` : MvpViewState<RecentTaskListView>(), RecentTaskListView {

    override fun setTitle(title: String) {
        val setTitleCommand = SetTitleCommand(title)
        // The command is registered before the empty check, so it is queued even when no view is
        // attached and can be delivered on attach. Under the single strategy it replaces the
        // earlier setTitle entry.
        mViewCommands.beforeApply(setTitleCommand)

        // With no attached view the method returns before afterApply, which leaves the command
        // queued for later delivery.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (_view in mViews!!) {
            _view.setTitle(title)
        }

        // afterApply lets the strategy finish its queue handling. A single-entry command stays in
        // the queue for replay.
        mViewCommands.afterApply(setTitleCommand)
    }

    override fun finish() {
        val finishCommand = FinishCommand()
        mViewCommands.beforeApply(finishCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (_view in mViews!!) {
            _view.finish()
        }

        // Under the one-execution strategy, finish is dropped from the queue at this point. If no
        // view was attached, the command is still queued and runs on the next attach.
        mViewCommands.afterApply(finishCommand)
    }

    override fun setItems(items: List<RecentTaskItemView>) {
        val setItemsCommand = SetItemsCommand(items)
        // The earlier setItems entry is replaced, so a re-attached view receives only the latest
        // list, not every past one.
        mViewCommands.beforeApply(setItemsCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (_view in mViews!!) {
            _view.setItems(items)
        }

        mViewCommands.afterApply(setItemsCommand)
    }

    override fun setNoItemsLabel(label: String) {
        val setNoItemsLabelCommand = SetNoItemsLabelCommand(label)
        mViewCommands.beforeApply(setNoItemsLabelCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (_view in mViews!!) {
            _view.setNoItemsLabel(label)
        }

        mViewCommands.afterApply(setNoItemsLabelCommand)
    }

    override fun showAlert(
        @StringRes messageRes: Int?,
        @StringRes alertTitleRes: Int?,
        @StringRes okButtonTextRes: Int,
        @StringRes cancelButtonTextRes: Int?,
        onOkListener: (() -> Unit)?,
        onCancelListener: (() -> Unit)?,
        onDismissListener: () -> Unit,
        cancelable: Boolean,
        generalSettings: GeneralSettings?,
        vararg formatArgs: Any
    ) {
        // formatArgs is stored as an array and spread back out when the command is applied, so
        // replay keeps the vararg call shape.
        val showAlertCommand = ShowAlertCommand(
            messageRes,
            alertTitleRes,
            okButtonTextRes,
            cancelButtonTextRes,
            onOkListener,
            onCancelListener,
            onDismissListener,
            cancelable,
            generalSettings,
            formatArgs
        )
        // Queued under the single strategy, so a view that attaches later sees only the most
        // recent alert, with its listeners.
        mViewCommands.beforeApply(showAlertCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (_view in mViews!!) {
            _view.showAlert(
                messageRes,
                alertTitleRes,
                okButtonTextRes,
                cancelButtonTextRes,
                onOkListener,
                onCancelListener,
                onDismissListener,
                cancelable,
                generalSettings,
                *formatArgs
            )
        }

        mViewCommands.afterApply(showAlertCommand)

    }

    /**
     * Stores the title so the queue can replay it. The tag groups it with earlier setTitle
     * commands so they can be replaced.
     */
    inner class SetTitleCommand(
        val title: String
    ) : ViewCommand<RecentTaskListView>("setTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecentTaskListView) {
            view.setTitle(title)
        }
    }

    /**
     * Takes no arguments. Its strategy makes the queue remove it after one application.
     */
    inner class FinishCommand : ViewCommand<RecentTaskListView>(
        "finish",
        OneExecutionStateStrategy::class.java
    ) {
        override fun apply(view: RecentTaskListView) {
            view.finish()
        }
    }

    inner class SetItemsCommand(
        val items: List<RecentTaskItemView>
    ) : ViewCommand<RecentTaskListView>("setItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RecentTaskListView) {
            view.setItems(items)
        }
    }

    inner class SetNoItemsLabelCommand(
        val label: String
    ) : ViewCommand<RecentTaskListView>(
        "setNoItemsLabel",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RecentTaskListView) {
            view.setNoItemsLabel(label)
        }
    }

    /**
     * Keeps every alert argument, including the listeners, so the same dialog can be rebuilt on a
     * view that attaches after the call.
     */
    inner class ShowAlertCommand(
        @param:StringRes val messageRes: Int?,
        @param:StringRes val alertTitleRes: Int?,
        @param:StringRes val okButtonTextRes: Int,
        @param:StringRes val cancelButtonTextRes: Int?,
        val onOkListener: (() -> Unit)?,
        val onCancelListener: (() -> Unit)?,
        val onDismissListener: () -> Unit,
        val cancelable: Boolean,
        val generalSettings: GeneralSettings?,
        val formatArgs: Array<out Any>
    ) : ViewCommand<RecentTaskListView>(
        "showAlert", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: RecentTaskListView) {
            view.showAlert(
                messageRes,
                alertTitleRes,
                okButtonTextRes,
                cancelButtonTextRes,
                onOkListener,
                onCancelListener,
                onDismissListener,
                cancelable,
                generalSettings,
                *formatArgs
            )
        }
    }
}
