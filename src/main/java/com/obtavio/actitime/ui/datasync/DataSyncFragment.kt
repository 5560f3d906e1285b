/*
 * Shows the state of data synchronization and passes taps on its rows to DataSyncPresenter.
 * onViewCreated gives each row button its icons and a click listener, and each listener calls a
 * presenter handler. The presenter then pushes counts, the last-sync result and the syncing flag
 * back through the DataSyncView setters. Each count setter shows or hides its row and fills a
 * plural string only for a positive count. The listeners and the task count setters read the
 * injected presenter field, so it must be set before any of them runs.
 */
package com.obtavio.actitime.ui.datasync

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.presenter.datasync.DataSyncPresenter
import com.obtavio.actitime.presentation.view.datasync.DataSyncView
import com.obtavio.actitime.ui.common.BaseFragment
import com.obtavio.actitime.ui.common.LastSyncResultUtil
import com.obtavio.actitime.ui.common.getQuantityString
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.utils.LevelsUtil
import com.arellomobile.mvp.presenter.InjectPresenter
import kotlinx.android.synthetic.main.fragment_data_sync.*
import org.threeten.bp.Instant

class DataSyncFragment : BaseFragment(), DataSyncView {
    /**
     * Set by the MVP library through the presenter binder. Because it is lateinit, reading it
     * before that throws UninitializedPropertyAccessException.
     */
    @InjectPresenter
    override lateinit var presenter: DataSyncPresenter

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_data_sync, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Icons use relative bounds, so in a right-to-left layout start and end swap sides. The
        // last-sync row gets only the trailing arrow here, and setLastSyncResultData later sets or
        // clears it. context!! and activity!! throw NullPointerException if the fragment is not
        // attached.
        lastSyncResultButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        // The six conflict rows, down to conflictTaskCommentsButton, get an error icon at the
        // start and the arrow at the end.
        taskCreationConflictsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_error, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        taskUpdateConflictsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_error, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        timeRecordCreationConflictsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_error, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        timeRecordUpdateConflictsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_error, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        timeRecordRemovalConflictsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_error, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        conflictTaskCommentsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_error, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        // The six rows for incoming changes get a sync icon at the start instead of the error
        // icon.
        newTasksButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_sync, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        updatedTasksButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_sync, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        newTimeRecordsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_sync, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        updatedTimeRecordsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_sync, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        removedTimeRecordsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_sync, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        taskCommentsUpdatesCountButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_sync, activity!!.theme), null,
            VectorDrawableCompat.create(context!!.resources, R.drawable.ic_big_arrow_right, activity!!.theme), null)
        // One shared listener serves the four task rows. The presenter tells them apart only by
        // the clicked view's id, so its handling depends on these four buttons keeping distinct
        // ids.
        val taskItemClickListener = View.OnClickListener { presenter.onTaskItemClick(it.id) }
        taskCreationConflictsButton.setOnClickListener(taskItemClickListener)
        taskUpdateConflictsButton.setOnClickListener(taskItemClickListener)
        newTasksButton.setOnClickListener(taskItemClickListener)
        updatedTasksButton.setOnClickListener(taskItemClickListener)
        // Each remaining row calls its own parameterless presenter handler, so no id is passed.
        timeRecordCreationConflictsButton.setOnClickListener {
            presenter.onTimeRecordCreationConflictsClick()
        }
        timeRecordUpdateConflictsButton.setOnClickListener {
            presenter.onTimeRecordUpdateConflictsClick()
        }
        timeRecordRemovalConflictsButton.setOnClickListener {
            presenter.onTimeRecordRemovalConflictsClick()
        }
        newTimeRecordsButton.setOnClickListener {
            presenter.onNewTimeRecordsClick()
        }
        updatedTimeRecordsButton.setOnClickListener {
            presenter.onUpdatedTimeRecordsClick()
        }
        removedTimeRecordsButton.setOnClickListener {
            presenter.onRemovedTimeRecordsClick()
        }
        conflictTaskCommentsButton.setOnClickListener {
            presenter.onConflictTaskCommentsClick()
        }
        taskCommentsUpdatesCountButton.setOnClickListener {
            presenter.onTaskCommentsUpdatesClick()
        }
        // setOnClickListener makes the row clickable, but setLastSyncResultData later switches
        // clickability on or off with the error state. So taps register only while an error title
        // is shown.
        lastSyncResultButton.setOnClickListener {
            presenter.onLastSyncResultClick()
        }
        syncButton.setOnClickListener {
            presenter.onSyncButtonClick()
        }
        syncButton.setSmallImageViewPaddings()
    }

    /**
     * Stopping the loading state here means the button does not stay in that state after the
     * screen is left. A later setSyncing(true) turns it on again.
     */
    override fun onPause() {
        super.onPause()
        syncButton.forceStopLoading()
    }

    override fun setDataToSaveToActitimeServerTitleTextViewVisibility(visible: Boolean) {
        dataToSaveToActitimeServerTitleTextView.setVisibility(visible)
    }

    /**
     * Visibility tests count != 0, but text is set only for count > 0, so a negative count shows
     * the row with whatever text it had before. For example, 3 shows the row with the plural text
     * filled with 3, while 0 hides the row and leaves its text unchanged.
     */
    override fun setTaskCreationConflictsCount(count: Int) {
        taskCreationConflictsButton.setVisibility(count != 0)
        if (count > 0) {
            // Task rows use the ui.common getQuantityString with presenter.generalSettings, unlike
            // the time-record rows, which read resources directly.
            taskCreationConflictsButton.text = getQuantityString(R.plurals.task_creation_conflicts, count,
                presenter.generalSettings, count)
        }
    }

    override fun setTaskUpdateConflictsCount(count: Int) {
        taskUpdateConflictsButton.setVisibility(count != 0)
        if (count > 0) {
            taskUpdateConflictsButton.text = getQuantityString(R.plurals.task_update_conflicts, count,
                presenter.generalSettings, count)
        }
    }

    /**
     * Same pattern as the other task rows, using the new_tasks plurals.
     */
    override fun setNewsTasksCount(count: Int) {
        newTasksButton.setVisibility(count != 0)
        if (count > 0) {
            newTasksButton.text = getQuantityString(R.plurals.new_tasks, count, presenter.generalSettings, count)
        }
    }

    override fun setUpdatedTasksCount(count: Int) {
        updatedTasksButton.setVisibility(count != 0)
        if (count > 0) {
            updatedTasksButton.text = getQuantityString(R.plurals.updated_tasks, count,
                presenter.generalSettings, count)
        }
    }

    /**
     * The count serves twice: it picks the locale's plural form and fills the format argument. In
     * English, for example, 1 selects the singular form and 5 the plural, each filled with its
     * number.
     */
    override fun setTimeRecordCreationConflictsCount(count: Int) {
        timeRecordCreationConflictsButton.setVisibility(count != 0)
        if (count > 0) {
            timeRecordCreationConflictsButton.text = resources.getQuantityString(
                R.plurals.time_record_creation_conflicts, count, count)
        }
    }

    override fun setTimeRecordUpdateConflictsCount(count: Int) {
        timeRecordUpdateConflictsButton.setVisibility(count != 0)
        if (count > 0) {
            timeRecordUpdateConflictsButton.text = resources.getQuantityString(
                R.plurals.time_record_update_conflicts, count, count)
        }
    }

    /**
     * Same pattern as the other time-record rows, with the removal-conflict plurals.
     */
    override fun setTimeRecordRemovalConflictsCount(count: Int) {
        timeRecordRemovalConflictsButton.setVisibility(count != 0)
        if (count > 0) {
            timeRecordRemovalConflictsButton.text = resources.getQuantityString(
                R.plurals.time_record_removal_conflicts, count, count)
        }
    }

    override fun setNewTimeRecordsCount(count: Int) {
        newTimeRecordsButton.setVisibility(count != 0)
        if (count > 0) {
            newTimeRecordsButton.text = resources.getQuantityString(
                R.plurals.new_time_records, count, count)
        }
    }

    override fun setUpdatedTimeRecordsCount(count: Int) {
        updatedTimeRecordsButton.setVisibility(count != 0)
        if (count > 0) {
            updatedTimeRecordsButton.text = resources.getQuantityString(
                R.plurals.updated_time_records, count, count)
        }
    }

    /**
     * Same pattern again, using the removed_time_records plurals.
     */
    override fun setRemovedTimeRecordsCount(count: Int) {
        removedTimeRecordsButton.setVisibility(count != 0)
        if (count > 0) {
            removedTimeRecordsButton.text = resources.getQuantityString(
                R.plurals.removed_time_records, count, count)
        }
    }

    /**
     * Unlike the setters above, visibility here tests count > 0, so both zero and negative counts
     * hide the row. The plural text is then passed through LevelsUtil.formatString with settings
     * supplied by the caller, not presenter.generalSettings.
     */
    override fun setConflictTaskCommentsCount(count: Int, generalSettings: GeneralSettings) {
        conflictTaskCommentsButton.setVisibility(count > 0)
        if (count > 0) {
            conflictTaskCommentsButton.text = LevelsUtil.formatString(generalSettings, resources
                .getQuantityString(R.plurals.conflict_task_comments, count, count))
        }
    }

    /**
     * Follows the same rules as setConflictTaskCommentsCount, using the task_comments_updates
     * plurals.
     */
    override fun setTaskCommentsUpdatesCount(count: Int, generalSettings: GeneralSettings) {
        taskCommentsUpdatesCountButton.setVisibility(count > 0)
        if (count > 0) {
            taskCommentsUpdatesCountButton.text = LevelsUtil.formatString(generalSettings, resources
                .getQuantityString(R.plurals.task_comments_updates, count, count))
        }
    }

    /**
     * The text comes from LastSyncResultUtil, built from the timestamp and the optional error
     * title. A non-null syncErrorTitleResId makes the row tappable and adds a trailing arrow. Null
     * makes it non-clickable and passes null for every drawable side.
     */
    override fun setLastSyncResultData(lastSyncTimestamp: Instant, @StringRes syncErrorTitleResId: Int?) {
        lastSyncResultButton.text = LastSyncResultUtil.getLastSyncResultDataSpannable(lastSyncTimestamp,
            syncErrorTitleResId, context!!)
        if (syncErrorTitleResId != null) {
            lastSyncResultButton.isClickable = true
            // Absolute bounds are used here, so the arrow is placed on the right side whatever the
            // layout direction. onViewCreated used the relative end instead.
            lastSyncResultButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                VectorDrawableCompat.create(context!!.resources,
                    R.drawable.ic_big_arrow_right, activity!!.theme), null)
        } else {
            lastSyncResultButton.isClickable = false
            lastSyncResultButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Only drives the button's loading state, and onPause can force that state off whatever was
     * last set here.
     */
    override fun setSyncing(syncing: Boolean) {
        syncButton.loading = syncing
    }

    companion object {
        @JvmStatic
        fun newInstance() = DataSyncFragment()
    }
}
