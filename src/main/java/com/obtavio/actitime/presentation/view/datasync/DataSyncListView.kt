/*
 * Declares the contract a data sync list screen exposes: a title call and one call that hands over
 * a flat list of rows of several kinds. Every row class implements ListItem and fixes its own
 * integer type from the companion constants, so code receiving the list can tell the kinds apart
 * without type checks. Three row classes also get secondary constructors that copy values from
 * sync entities and take the click flag from the caller.
 */
package com.obtavio.actitime.presentation.view.datasync

import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.datasync.LeaveRecordDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.TaskDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.TaskRecordDataSyncItem
import com.obtavio.actitime.presentation.common.ConflictTextData
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

import org.threeten.bp.LocalDate

/**
 * On the interface, the strategy covers every method, so only the latest setTitle and the latest
 * setItems are kept for replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DataSyncListView : BaseView {

    fun setTitle(@StringRes screenTitleRes: Int, generalSettings: GeneralSettings)

    /**
     * Rows of different classes arrive mixed in one list, in the order they should appear, and are
     * told apart by ListItem.type.
     */
    fun setItems(items: List<ListItem>)

    /**
     * Each implementation must return one of the companion constants, and no two row classes may
     * share a value.
     */
    interface ListItem {
        val type: Int
    }

    data class DateItem(
        val date: LocalDate
    ) : ListItem {
        /**
         * Declared in the class body rather than in the constructor, so type is left out of the
         * data class equals, hashCode, copy and toString.
         */
        override val type: Int = DATE_VIEW_TYPE
    }

    data class TaskItem(
        val id: Long,
        val name: String,
        val projectName: String,
        val customerName: String,
        val hasConflict: Boolean,
        val hasOnClickListener: Boolean
    ) : ListItem {
        override val type: Int = TASK_VIEW_TYPE

        /**
         * Copies every value one-to-one from the entity; only hasOnClickListener comes from the
         * caller.
         */
        constructor(taskDataSyncItem: TaskDataSyncItem, hasOnClickListener: Boolean) : this(
            id = taskDataSyncItem.id,
            name = taskDataSyncItem.name,
            projectName = taskDataSyncItem.projectName,
            customerName = taskDataSyncItem.customerName,
            hasConflict = taskDataSyncItem.hasConflict,
            hasOnClickListener = hasOnClickListener
        )
    }

    data class LeaveRecordItem(
        val leaveTypeId: Long,
        val date: LocalDate,
        val seconds: Long,
        val leaveTypeName: String?,
        val leaveTypeIconId: Int?,
        val conflictTextData: ConflictTextData?,
        val hasOnClickListener: Boolean
    ) : ListItem {
        override val type: Int = LEAVE_RECORD_VIEW_TYPE

        /**
         * Conflict text is supplied by the caller instead of the entity; the nullable name and
         * icon id pass through unchanged, including null.
         */
        constructor(
            leaveRecordDataSyncItem: LeaveRecordDataSyncItem,
            conflictTextData: ConflictTextData?,
            hasOnClickListener: Boolean
        ) : this(
            leaveTypeId = leaveRecordDataSyncItem.leaveTypeId,
            date = leaveRecordDataSyncItem.date,
            seconds = leaveRecordDataSyncItem.seconds,
            leaveTypeName = leaveRecordDataSyncItem.leaveTypeName,
            leaveTypeIconId = leaveRecordDataSyncItem.leaveTypeIconId,
            conflictTextData = conflictTextData,
            hasOnClickListener = hasOnClickListener
        )
    }

    data class TaskRecordItem(
        val taskId: Long,
        val date: LocalDate,
        val taskName: String,
        val projectName: String?,
        val customerName: String?,
        val seconds: Long,
        val hasConflict: Boolean,
        val undefinedTaskNumber: Int?,
        val hasOnClickListener: Boolean
    ) : ListItem {
        override val type: Int = TASK_RECORD_VIEW_TYPE

        /**
         * hasConflict is derived from whether a conflict object is present: a non-null conflict
         * gives true and null gives false. undefinedNumber is copied into undefinedTaskNumber.
         */
        constructor(taskRecordDataSyncItem: TaskRecordDataSyncItem, hasOnClickListener: Boolean) : this(
            taskId = taskRecordDataSyncItem.taskId,
            date = taskRecordDataSyncItem.date,
            taskName = taskRecordDataSyncItem.taskName,
            projectName = taskRecordDataSyncItem.projectName,
            customerName = taskRecordDataSyncItem.customerName,
            seconds = taskRecordDataSyncItem.seconds,
            hasConflict = taskRecordDataSyncItem.conflict != null,
            undefinedTaskNumber = taskRecordDataSyncItem.undefinedNumber,
            hasOnClickListener = hasOnClickListener
        )

    }

    /**
     * Has no entity constructor, so every field, including unsynchronized and the click flag, must
     * be given directly.
     */
    data class OvertimeRecordItem(
        val date: LocalDate,
        val minutes: Long,
        val autoCalculatedMinutes: Int,
        val conflictTextData: ConflictTextData?,
        val unsynchronized: Boolean,
        val hasOnClickListener: Boolean
    ) : ListItem {
        override val type: Int = OVERTIME_RECORD_VIEW_TYPE
    }

    /**
     * Shared shape of the two comment row kinds, which differ only in their type value, so both
     * can be read through one interface.
     */
    interface TaskCommentItem : ListItem {
        val taskId: Long
        val count: Int
        val taskName: String
        val projectName: String
        val customerName: String
        /**
         * The get: target puts the resource annotation on the getter, so checks apply where the
         * value is read.
         */
        @get:DrawableRes
        val workflowStatusIcon: Int
        @get:ColorInt
        val workflowStatusIconColor: Int
    }

    data class TaskCommentConflictItem(
        override val taskId: Long,
        override val count: Int,
        override val taskName: String,
        override val projectName: String,
        override val customerName: String,
        @DrawableRes override val workflowStatusIcon: Int,
        @ColorInt override val workflowStatusIconColor: Int
    ) : TaskCommentItem {
        override val type: Int = TASK_COMMENT_CONFLICT_VIEW_TYPE
    }

    data class TaskCommentUpdateItem(
        override val taskId: Long,
        override val count: Int,
        override val taskName: String,
        override val projectName: String,
        override val customerName: String,
        @DrawableRes override val workflowStatusIcon: Int,
        @ColorInt override val workflowStatusIconColor: Int
    ) : TaskCommentItem {
        override val type: Int = TASK_COMMENT_UPDATE_VIEW_TYPE
    }

    /**
     * Values 0 to 6 run without gaps; a new row kind needs a new unique value.
     */
    companion object {
        const val DATE_VIEW_TYPE = 0
        const val TASK_VIEW_TYPE = 1
        const val LEAVE_RECORD_VIEW_TYPE = 2
        const val TASK_RECORD_VIEW_TYPE = 3
        const val OVERTIME_RECORD_VIEW_TYPE = 4
        const val TASK_COMMENT_CONFLICT_VIEW_TYPE = 5
        const val TASK_COMMENT_UPDATE_VIEW_TYPE = 6
    }

}
