/*
 * Moxy view state for ChooseTypeOfWorkView: each call is queued through mViewCommands, forwarded
 * to every attached view, and replayed to views that attach later. Both commands use
 * AddToEndSingleStrategy, so only the latest list and the latest selected id stay in the queue.
 */
package com.obtavio.actitime.presentation.view.tasks

import com.obtavio.actitime.entities.TypeOfWork
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `ChooseTypeOfWorkView$$State` : MvpViewState<ChooseTypeOfWorkView>(), ChooseTypeOfWorkView {
    override fun setTypesOfWork(tasks: List<TypeOfWork>) {
        val command = SetTypesOfWorkCommand(tasks)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        mViews.map {
            it.setTypesOfWork(tasks)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A later setTypesOfWork call replaces this command, so a reattached view receives only the
     * newest list.
     */
    inner class SetTypesOfWorkCommand(val tasks: List<TypeOfWork>)
        : ViewCommand<ChooseTypeOfWorkView>("setTypesOfWork", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChooseTypeOfWorkView) {
            view.setTypesOfWork(tasks)
        }
    }

    override fun setSelectedTypeOfWork(selectedTypeOfWorkId: Long) {
        val command = SetSelectedTypeOfWorkCommand(selectedTypeOfWorkId)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        mViews.map {
            it.setSelectedTypeOfWork(selectedTypeOfWorkId)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This command has its own tag, so it never replaces the list command. On replay both run in
     * the order of their latest calls: for example, setSelectedTypeOfWork(5) followed by
     * setTypesOfWork(list) replays the list last.
     */
    inner class SetSelectedTypeOfWorkCommand(val selectedTypeOfWorkId: Long)
        : ViewCommand<ChooseTypeOfWorkView>("setSelectedTypeOfWork", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChooseTypeOfWorkView) {
            view.setSelectedTypeOfWork(selectedTypeOfWorkId)
        }
    }
}
