/*
 * Keeps the DataSyncView display state apart from any single view instance. Each interface call is
 * wrapped in a command object holding its arguments, recorded in the inherited mViewCommands, then
 * delivered to every view in mViews. With no view attached, the method returns after recording, so
 * the command waits in the queue. The base class replays queued commands through each command's
 * apply when a view attaches. All commands here use AddToEndSingleStrategy, so the queue keeps at
 * most the newest command of each kind.
 */
package com.obtavio.actitime.presentation.view.datasync

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import org.threeten.bp.Instant

// Records each call as a command and forwards it to the attached views, if any.
class `DataSyncView$$State` : MvpViewState<DataSyncView>(), DataSyncView {
    /**
     * beforeApply runs before the empty check so that the command is recorded even while detached.
     * For example, a call with false made with no view present still reaches a view that attaches
     * later.
     */
    override fun setDataToSaveToActitimeServerTitleTextViewVisibility(visible: Boolean) {
        val command = SetDataToSaveToActitimeServerTitleTextViewVisibilityCommand(visible)
        mViewCommands.beforeApply(command)

        // mViews is checked for null as well as emptiness because it is a base-class field this
        // class never assigns. Either case skips both delivery and afterApply.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setDataToSaveToActitimeServerTitleTextViewVisibility(visible)
        }

        // afterApply runs only once every attached view has received the call. Under
        // AddToEndSingleStrategy, the recorded command stays queued for later replay.
        mViewCommands.afterApply(command)
    }

    /**
     * Uses the same record-then-deliver sequence as the method above; only the command class and
     * the forwarded call differ.
     */
    override fun setTaskCreationConflictsCount(count: Int) {
        val command = SetTaskCreationConflictsCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Views receive the call in mViews iteration order. If one view throws, the exception
        // stops delivery to the rest and skips afterApply, although the command is already
        // recorded.
        for (view in mViews) {
            view.setTaskCreationConflictsCount(count)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Example: calling this with 2 and then 4 while no view is attached leaves only the command
     * with 4 queued, because beforeApply drops the earlier command of the same kind. An attaching
     * view then sees setTaskUpdateConflictsCount(4) once.
     */
    override fun setTaskUpdateConflictsCount(count: Int) {
        val command = SetTaskUpdateConflictsCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTaskUpdateConflictsCount(count)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The count is forwarded as given, with no range check; zero or negative values reach the view
     * unchanged.
     */
    override fun setNewsTasksCount(count: Int) {
        val command = SetNewsTasksCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setNewsTasksCount(count)
        }

        mViewCommands.afterApply(command)
    }

    override fun setUpdatedTasksCount(count: Int) {
        val command = SetUpdatedTasksCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setUpdatedTasksCount(count)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The three time record conflict methods build three separate command classes. Each keeps its
     * own queued entry, so replay restores all three counts independently.
     */
    override fun setTimeRecordCreationConflictsCount(count: Int) {
        val command = SetTimeRecordCreationConflictsCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTimeRecordCreationConflictsCount(count)
        }

        mViewCommands.afterApply(command)
    }

    override fun setTimeRecordUpdateConflictsCount(count: Int) {
        val command = SetTimeRecordUpdateConflictsCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTimeRecordUpdateConflictsCount(count)
        }

        mViewCommands.afterApply(command)
    }

    override fun setTimeRecordRemovalConflictsCount(count: Int) {
        val command = SetTimeRecordRemovalConflictsCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTimeRecordRemovalConflictsCount(count)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A view attaching later receives this count only if this method was called at least once
     * before; otherwise nothing for it is queued.
     */
    override fun setNewTimeRecordsCount(count: Int) {
        val command = SetNewTimeRecordsCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setNewTimeRecordsCount(count)
        }

        mViewCommands.afterApply(command)
    }

    override fun setUpdatedTimeRecordsCount(count: Int) {
        val command = SetUpdatedTimeRecordsCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setUpdatedTimeRecordsCount(count)
        }

        mViewCommands.afterApply(command)
    }

    override fun setRemovedTimeRecordsCount(count: Int) {
        val command = SetRemovedTimeRecordsCountCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setRemovedTimeRecordsCount(count)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The GeneralSettings argument is stored in the command along with the count. A replay after
     * re-attach therefore hands the view the settings from the last call, not any later ones.
     */
    override fun setTaskCommentsUpdatesCount(count: Int, generalSettings: GeneralSettings) {
        val command = SetTaskCommentsUpdatesCountCommand(count, generalSettings)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTaskCommentsUpdatesCount(count, generalSettings)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This command class differs from the one built for task comment updates. The two comment
     * counts never replace each other in the queue.
     */
    override fun setConflictTaskCommentsCount(count: Int, generalSettings: GeneralSettings) {
        val command = SetConflictTaskCommentsCountCommand(count, generalSettings)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setConflictTaskCommentsCount(count, generalSettings)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A null syncErrorTitleResId is stored and replayed unchanged, so the view sees the null again
     * on every replay.
     */
    override fun setLastSyncResultData(lastSyncTimestamp: Instant, @StringRes syncErrorTitleResId: Int?) {
        val command = SetLastSyncResultDataCommand(lastSyncTimestamp, syncErrorTitleResId)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setLastSyncResultData(lastSyncTimestamp, syncErrorTitleResId)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * A view that attaches during a sync gets setSyncing(true) on replay if true was the last
     * value sent.
     */
    override fun setSyncing(syncing: Boolean) {
        val command = SetSyncingCommand(syncing)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSyncing(syncing)
        }

        mViewCommands.afterApply(command)
    }


    /**
     * The first constructor argument is the command's tag, here the name of the method it repeats.
     * The second fixes the strategy that decides how the queued copy is kept.
     */
    inner class SetDataToSaveToActitimeServerTitleTextViewVisibilityCommand(val visible: Boolean)
        : ViewCommand<DataSyncView>("setDataToSaveToActitimeServerTitleTextViewVisibility", AddToEndSingleStrategy::class.java) {
        /**
         * apply is what replay invokes on a newly attached view. It repeats the original call with
         * the arguments captured at construction.
         */
        override fun apply(view: DataSyncView) {
            view.setDataToSaveToActitimeServerTitleTextViewVisibility(visible)
        }
    }

    /**
     * Declared inner, so each command holds a reference to the `DataSyncView$$State` instance that
     * created it.
     */
    inner class SetTaskCreationConflictsCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setTaskCreationConflictsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setTaskCreationConflictsCount(count)
        }
    }

    inner class SetTaskUpdateConflictsCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setTaskUpdateConflictsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setTaskUpdateConflictsCount(count)
        }
    }

    /**
     * The tag string is spelled exactly as the interface method setNewsTasksCount, including its
     * plural.
     */
    inner class SetNewsTasksCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setNewsTasksCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setNewsTasksCount(count)
        }
    }

    inner class SetUpdatedTasksCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setUpdatedTasksCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setUpdatedTasksCount(count)
        }
    }

    inner class SetTimeRecordCreationConflictsCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setTimeRecordCreationConflictsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setTimeRecordCreationConflictsCount(count)
        }
    }

    inner class SetTimeRecordUpdateConflictsCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setTimeRecordUpdateConflictsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setTimeRecordUpdateConflictsCount(count)
        }
    }

    inner class SetTimeRecordRemovalConflictsCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setTimeRecordRemovalConflictsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setTimeRecordRemovalConflictsCount(count)
        }
    }

    inner class SetNewTimeRecordsCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setNewTimeRecordsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setNewTimeRecordsCount(count)
        }
    }

    inner class SetUpdatedTimeRecordsCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setUpdatedTimeRecordsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setUpdatedTimeRecordsCount(count)
        }
    }

    inner class SetRemovedTimeRecordsCountCommand(val count: Int)
        : ViewCommand<DataSyncView>("setRemovedTimeRecordsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setRemovedTimeRecordsCount(count)
        }
    }

    /**
     * Captures both arguments as vals. Replay uses these values, not anything read at the moment
     * apply runs.
     */
    inner class SetTaskCommentsUpdatesCountCommand(val count: Int, val generalSettings: GeneralSettings)
        : ViewCommand<DataSyncView>("setTaskCommentsUpdatesCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setTaskCommentsUpdatesCount(count, generalSettings)
        }
    }

    inner class SetConflictTaskCommentsCountCommand(val count: Int, val generalSettings: GeneralSettings)
        : ViewCommand<DataSyncView>("setConflictTaskCommentsCount", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setConflictTaskCommentsCount(count, generalSettings)
        }
    }

    /**
     * The nullable syncErrorTitleResId is carried in the command as it was given, so a null
     * survives replay.
     */
    inner class SetLastSyncResultDataCommand(val lastSyncTimestamp: Instant, @StringRes val syncErrorTitleResId: Int?)
        : ViewCommand<DataSyncView>("setLastSyncResultData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setLastSyncResultData(lastSyncTimestamp, syncErrorTitleResId)
        }
    }

    /**
     * Like every command here, it replays one boolean. AddToEndSingleStrategy keeps only the
     * latest setSyncing value in the queue.
     */
    inner class SetSyncingCommand(val syncing: Boolean)
        : ViewCommand<DataSyncView>("setSyncing", AddToEndSingleStrategy::class.java) {
        override fun apply(view: DataSyncView) {
            view.setSyncing(syncing)
        }
    }
}
