/*
 * Lists the calls that push sync screen state to a view: per-category counts, a title's
 * visibility, the last sync result and a busy flag.
 */
package com.obtavio.actitime.presentation.view.datasync

import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import org.threeten.bp.Instant

/**
 * Set on the interface, so every method here uses AddToEndSingleStrategy and a re-attached view
 * gets only the newest value of each call.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DataSyncView : BaseView {
    fun setDataToSaveToActitimeServerTitleTextViewVisibility(visible: Boolean)
    fun setTaskCreationConflictsCount(count: Int)
    fun setTaskUpdateConflictsCount(count: Int)
    fun setNewsTasksCount(count: Int)
    fun setUpdatedTasksCount(count: Int)
    fun setTimeRecordCreationConflictsCount(count: Int)
    fun setTimeRecordUpdateConflictsCount(count: Int)
    fun setTimeRecordRemovalConflictsCount(count: Int)
    fun setNewTimeRecordsCount(count: Int)
    fun setUpdatedTimeRecordsCount(count: Int)
    fun setRemovedTimeRecordsCount(count: Int)
    fun setTaskCommentsUpdatesCount(count: Int, generalSettings: GeneralSettings)
    fun setConflictTaskCommentsCount(count: Int, generalSettings: GeneralSettings)
    /**
     * syncErrorTitleResId may be null; when present it names a string resource.
     */
    fun setLastSyncResultData(lastSyncTimestamp: Instant, @StringRes syncErrorTitleResId: Int?)
    fun setSyncing(syncing: Boolean)
}
