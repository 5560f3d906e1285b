/*
 * Declares the contract between a day timesheet presenter and its screen, along with the immutable
 * row models the screen lists. Calls to the view are queued by Moxy's view state. By default only
 * the latest call to each method is kept and replayed when the view reattaches; methods marked
 * OneExecutionStateStrategy run once and are not replayed. Row classes are layered as sync fields,
 * then time fields, then timer fields. Each layer's getChangePayload calls its parent first and
 * then appends flags for its own fields, so a row's change list names every part that differs.
 * Listener interfaces carry user actions on each kind of row back out.
 */
package com.obtavio.actitime.presentation.view.timesheet

import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import org.threeten.bp.LocalDate

/**
 * AddToEndSingleStrategy applies to every method below that lacks its own annotation. A new call
 * replaces the queued earlier call of the same method, so after two setDate calls only the second
 * is replayed on reattach.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DayView : BaseView, AlertView {
	/**
	 * Each row reports one of these through itemType. TASK and LEAVE switch to their REMOVED_
	 * variants when the row's isDeleted is true, and CONFLICT_TYPE belongs only to
	 * WholeDayConflictItemViewEntity.
	 */
	enum class ItemType {
		TASK, LEAVE, OVERTIME, REMOVED_TASK, REMOVED_LEAVE, CONFLICT_TYPE
	}

	enum class BottomPartState {
		RECORDS, EMPTY, NON_WORKING, PREV_DAY_BUTTONS, BEFORE_HIRE_DATE
	}

	/**
	 * Held per task row in taskRecordCommentState; a change between any two of these values adds
	 * COMMENT_STATE to that row's payload list.
	 */
	enum class TaskRecordCommentState {
		HIDDEN, COLLAPSED, EXPANDED
	}

	/**
	 * Flags returned by getChangePayload, each naming one part of a row whose value differs
	 * between the old and new entity. Some are shared: NAME is raised by both task and leave rows,
	 * and IS_CONFLICT_BUTTON_VISIBLE also covers the rollback button of a whole-day conflict row.
	 */
	enum class ItemPayloads {
		IS_ENABLED, SYNC_STATUS, CONFLICT_TEXT, MINUTES, IS_TIME_FIELD_ENABLED, IS_DAY_LIMIT_EXCEEDED, IS_TIMER_STARTED,
		IS_TIMER_BUTTON_VISIBLE, IS_DELETE_BUTTON_VISIBLE, IS_START_TIMER_BUTTON_ENABLED, NAME, LEVELS, COMMENT, COMMENT_STATE,
		IS_TIME_FIELD_VISIBLE, ICON_ID, AUTO_OVERTIME_TEXT, IS_CONFLICT_BUTTON_VISIBLE,
		IS_AUTO_OVERTIME, IS_EDIT_OVERTIME_BUTTON_VISIBLE, WORKFLOW_STATUS_ICON, WORKFLOW_STATUS_ICON_COLOR
	}

	/* CONFIG */

	fun configureKeyboardPanelLeftButton(
		text: CharSequence?, @DrawableRes drawableRes: Int? = null, onClickListener: (() -> Unit)?
	)

	/* UPDATE */

	fun setLocked(isLocked: Boolean)
	fun setDate(date: LocalDate, today: LocalDate)
	fun setDurations(
		scheduledDuration: Int, workDuration: Int, leaveDuration: Int, overtimeDuration: Int,
		totalDuration: Int, showDashInTotalTime: Boolean
	)

	fun setUndertime(undertime: Int, showNonworkingDay: Boolean)
	fun setOvertime(overtime: Int?, isOvertimeIconVisible: Boolean)

	fun setApprovalStatus(isApproved: Boolean, isRejected: Boolean)
	/**
	 * scrollPosition defaults to null, so callers can pass only the list. Under the default
	 * strategy, only the latest list is replayed on reattach.
	 */
	fun setItems(itemViewEntityList: List<ItemViewEntity>, scrollPosition: Int? = null)

	fun setAddAllTasksButtonEnabled(isEnabled: Boolean)
	fun setAddOnlyTasksWithTimeButtonEnabled(isEnabled: Boolean)
	fun setAddTaskRecordButtonEnabled(isEnabled: Boolean, isDisplayedAsDisabled: Boolean)

	fun setAddLeaveRecordButtonVisible(isVisible: Boolean)
	fun setAddLeaveRecordButtonEnabled(isEnabled: Boolean, isDisplayedAsDisabled: Boolean)

	fun setTimeColonVisibility(isVisible: Boolean)

	fun setBottomPartState(bottomPartState: BottomPartState)

	fun updateLevels(generalSettings: GeneralSettings)

	/* MESSAGES */

	@StateStrategyType(OneExecutionStateStrategy::class)
	fun showLeaveSelector(date: LocalDate)

	/**
	 * Like every OneExecutionStateStrategy method here, this runs once on the attached view and is
	 * dropped from the view state afterwards, so it is not repeated when the view is recreated.
	 */
	@StateStrategyType(OneExecutionStateStrategy::class)
	fun onPrevTaskRecordsAdded(date: LocalDate, taskIdList: List<Long>)

	@StateStrategyType(OneExecutionStateStrategy::class)
	fun hideKeyboard()

	@StateStrategyType(OneExecutionStateStrategy::class)
	fun onPrevPageButtonClick()

	@StateStrategyType(OneExecutionStateStrategy::class)
	fun onNextPageButtonClick()

	@StateStrategyType(OneExecutionStateStrategy::class)
	fun resetLeaveTime()

	@StateStrategyType(OneExecutionStateStrategy::class)
	fun onTimeFieldFocusChanged(hasFocus: Boolean)

	/* ENTITY */

	abstract class ItemViewEntity {
		// itemType is a body property rather than a constructor parameter, so the data classes
		// leave it out of equals. copy still recomputes it, because it is derived from isDeleted
		// at construction.
		abstract val itemType: ItemType

		// The default identity test matches on itemType only. As a result, any two OVERTIME rows,
		// any two live LEAVE rows, or any two conflict rows count as the same item; only
		// TaskItemViewEntity narrows this further.
		open fun isItemTheSame(item: ItemViewEntity): Boolean =
			itemType == item.itemType

		// Base of the payload chain. It returns a fresh empty mutable list that each subclass
		// fills after calling super, so flags appear parent-first.
		open fun getChangePayload(newItem: ItemViewEntity): MutableList<ItemPayloads> =
			mutableListOf()
	}

	abstract class SyncItemViewEntity : ItemViewEntity() {
		abstract val isEnabled: Boolean
		abstract val isUnsynchronized: Boolean
		abstract val hasConflict: Boolean
		abstract val conflictText: String

		/**
		 * Returns the parent's list unchanged when newItem is not a sync row. A difference in
		 * isUnsynchronized, in hasConflict, or in both yields a single SYNC_STATUS flag.
		 */
		override fun getChangePayload(newItem: ItemViewEntity): MutableList<ItemPayloads> {
			val payloads = super.getChangePayload(newItem)
			if (newItem !is SyncItemViewEntity) return payloads

			if (isUnsynchronized != newItem.isUnsynchronized || hasConflict != newItem.hasConflict)
				payloads.add(ItemPayloads.SYNC_STATUS)

			if (conflictText != newItem.conflictText)
				payloads.add(ItemPayloads.CONFLICT_TEXT)

			if (isEnabled != newItem.isEnabled)
				payloads.add(ItemPayloads.IS_ENABLED)
			return payloads
		}
	}

	abstract class TimeItemViewEntity : SyncItemViewEntity() {
		abstract val minutes: Int
		abstract val isTimeFieldEnabled: Boolean
		abstract val isDayLimitExceeded: Boolean

		/**
		 * Time flags are added only when newItem is also a TimeItemViewEntity. For example,
		 * minutes going from 30 to 45 with nothing else changed returns [MINUTES].
		 */
		override fun getChangePayload(newItem: ItemViewEntity): MutableList<ItemPayloads> {
			val payloads = super.getChangePayload(newItem)
			if (newItem !is TimeItemViewEntity) return payloads

			if (minutes != newItem.minutes)
				payloads.add(ItemPayloads.MINUTES)

			if (isTimeFieldEnabled != newItem.isTimeFieldEnabled)
				payloads.add(ItemPayloads.IS_TIME_FIELD_ENABLED)

			if (isDayLimitExceeded != newItem.isDayLimitExceeded)
				payloads.add(ItemPayloads.IS_DAY_LIMIT_EXCEEDED)
			return payloads
		}
	}

	abstract class TimerItemViewEntity : TimeItemViewEntity() {
		abstract val isTimerStarted: Boolean
		abstract val isTimerButtonVisible: Boolean
		abstract val isDeleteButtonVisible: Boolean
		abstract val isDeleteButtonEnabled: Boolean
		abstract val isStartTimerButtonEnabled: Boolean
		abstract val isDeleted: Boolean

		/**
		 * isDeleted is not compared here because it already affects identity: flipping it changes
		 * itemType for task and leave rows, so isItemTheSame fails before any payload is asked
		 * for.
		 */
		override fun getChangePayload(newItem: ItemViewEntity): MutableList<ItemPayloads> {
			val payloads = super.getChangePayload(newItem)
			if (newItem !is TimerItemViewEntity) return payloads

			if (isTimerStarted != newItem.isTimerStarted)
				payloads.add(ItemPayloads.IS_TIMER_STARTED)

			if (isTimerButtonVisible != newItem.isTimerButtonVisible)
				payloads.add(ItemPayloads.IS_TIMER_BUTTON_VISIBLE)

			if (isDeleteButtonVisible != newItem.isDeleteButtonVisible)
				payloads.add(ItemPayloads.IS_DELETE_BUTTON_VISIBLE)

			if (isStartTimerButtonEnabled != newItem.isStartTimerButtonEnabled)
				payloads.add(ItemPayloads.IS_START_TIMER_BUTTON_ENABLED)
			return payloads
		}
	}

	/**
	 * Every inherited abstract property is taken as an override val in the constructor, so the
	 * whole hierarchy's state takes part in this data class's equals and hashCode.
	 */
	data class TaskItemViewEntity(
		override val isEnabled: Boolean,
		override val isUnsynchronized: Boolean,
		override val hasConflict: Boolean,
		override val conflictText: String,
		override val minutes: Int,
		override val isTimeFieldEnabled: Boolean,
		override val isDayLimitExceeded: Boolean,
		override val isTimerStarted: Boolean,
		override val isTimerButtonVisible: Boolean,
		override val isDeleteButtonVisible: Boolean,
		override val isDeleteButtonEnabled: Boolean,
		override val isStartTimerButtonEnabled: Boolean,
		override val isDeleted: Boolean,

		val taskId: Long,
		val taskName: String,
		val taskNameAdditionalText: String,
		val projectName: String,
		val customerName: String,
		val notes: String,
		val taskRecordCommentState: TaskRecordCommentState,
		val isTimeFieldVisible: Boolean,
		@DrawableRes val workflowStatusIcon: Int,
		@ColorInt val workflowStatusIconColor: Int
	) : TimerItemViewEntity() {
		/**
		 * Deriving the type from isDeleted means a live task row and its deleted version never
		 * match in isItemTheSame, even with equal taskId.
		 */
		override val itemType: ItemType = if (isDeleted) ItemType.REMOVED_TASK else ItemType.TASK

		/**
		 * Requires the same subclass and the same taskId, then defers to the base itemType check.
		 * For example, task 7 live against task 7 deleted compares TASK with REMOVED_TASK and
		 * returns false.
		 */
		override fun isItemTheSame(item: ItemViewEntity): Boolean =
			item is TaskItemViewEntity && taskId == item.taskId && super.isItemTheSame(item)

		override fun getChangePayload(newItem: ItemViewEntity): MutableList<ItemPayloads> {
			val payloads = super.getChangePayload(newItem)
			if (newItem !is TaskItemViewEntity) return payloads

			// A change in either text part produces one NAME flag; likewise, project and customer
			// together give one LEVELS flag below.
			if (taskName != newItem.taskName || taskNameAdditionalText != newItem.taskNameAdditionalText)
				payloads.add(ItemPayloads.NAME)

			if (projectName != newItem.projectName || customerName != newItem.customerName)
				payloads.add(ItemPayloads.LEVELS)

			if (notes != newItem.notes)
				payloads.add(ItemPayloads.COMMENT)

			if (taskRecordCommentState != newItem.taskRecordCommentState)
				payloads.add(ItemPayloads.COMMENT_STATE)

			if (isTimeFieldVisible != newItem.isTimeFieldVisible)
				payloads.add(ItemPayloads.IS_TIME_FIELD_VISIBLE)

			if (workflowStatusIcon != newItem.workflowStatusIcon)
				payloads.add(ItemPayloads.WORKFLOW_STATUS_ICON)

			if (workflowStatusIconColor != newItem.workflowStatusIconColor)
				payloads.add(ItemPayloads.WORKFLOW_STATUS_ICON_COLOR)
			return payloads
		}
	}

	data class OvertimeItemViewEntity(
		override val isEnabled: Boolean,
		override val isUnsynchronized: Boolean,
		override val hasConflict: Boolean,
		override val conflictText: String,
		override val minutes: Int,
		override val isTimeFieldEnabled: Boolean,
		override val isDayLimitExceeded: Boolean,
		val autoOvertimeText: String,
		val isEditOvertimeImageButtonVisible: Boolean,
		val isAutoOvertime: Boolean
	) : TimeItemViewEntity() {
		/**
		 * The type is fixed and identity is not overridden, so every overtime row matches any
		 * other overtime row in isItemTheSame.
		 */
		override val itemType: ItemType = ItemType.OVERTIME

		override fun getChangePayload(newItem: ItemViewEntity): MutableList<ItemPayloads> {
			val payloads = super.getChangePayload(newItem)
			if (newItem !is OvertimeItemViewEntity) return payloads

			if (autoOvertimeText != newItem.autoOvertimeText)
				payloads.add(ItemPayloads.AUTO_OVERTIME_TEXT)

			if (isEditOvertimeImageButtonVisible != newItem.isEditOvertimeImageButtonVisible)
				payloads.add(ItemPayloads.IS_EDIT_OVERTIME_BUTTON_VISIBLE)

			if (isAutoOvertime != newItem.isAutoOvertime)
				payloads.add(ItemPayloads.IS_AUTO_OVERTIME)
			return payloads
		}
	}

	data class LeaveItemViewEntity(
		override val isEnabled: Boolean,
		override val isUnsynchronized: Boolean,
		override val hasConflict: Boolean,
		override val conflictText: String,
		override val minutes: Int,
		override val isTimeFieldEnabled: Boolean,
		override val isDayLimitExceeded: Boolean,
		override val isTimerStarted: Boolean,
		override val isTimerButtonVisible: Boolean,
		override val isDeleteButtonVisible: Boolean,
		override val isDeleteButtonEnabled: Boolean,
		override val isStartTimerButtonEnabled: Boolean,
		override val isDeleted: Boolean,

		val leaveTypeId: Long,
		val leaveTypeName: String,
		val leaveTypeIconId: Int,
		val isConflictButtonVisible: Boolean
	) : TimerItemViewEntity() {
		/**
		 * Uses the same deleted/live split as task rows, but identity is not refined by
		 * leaveTypeId, so two live leave rows always match in isItemTheSame.
		 */
		override val itemType: ItemType = if (isDeleted) ItemType.REMOVED_LEAVE else ItemType.LEAVE

		override fun getChangePayload(newItem: ItemViewEntity): MutableList<ItemPayloads> {
			val payloads = super.getChangePayload(newItem)
			if (newItem !is LeaveItemViewEntity) return payloads

			// A leaveTypeName change maps to the shared NAME flag, and a leaveTypeIconId change
			// maps to ICON_ID.
			if (leaveTypeName != newItem.leaveTypeName)
				payloads.add(ItemPayloads.NAME)

			if (leaveTypeIconId != newItem.leaveTypeIconId)
				payloads.add(ItemPayloads.ICON_ID)

			if (isConflictButtonVisible != newItem.isConflictButtonVisible)
				payloads.add(ItemPayloads.IS_CONFLICT_BUTTON_VISIBLE)
			return payloads
		}
	}

	/**
	 * Extends ItemViewEntity directly, so it carries no sync, time or timer fields and its payload
	 * list starts empty. Its conflictText is its own property, separate from SyncItemViewEntity's.
	 */
	data class WholeDayConflictItemViewEntity(
		val conflictText: String,
		val isRollbackButtonVisible: Boolean
	) : ItemViewEntity() {
		override val itemType: ItemType = ItemType.CONFLICT_TYPE

		override fun getChangePayload(newItem: ItemViewEntity): MutableList<ItemPayloads> {
			val payloads = super.getChangePayload(newItem)
			if (newItem !is WholeDayConflictItemViewEntity) return payloads

			if (conflictText != newItem.conflictText)
				payloads.add(ItemPayloads.CONFLICT_TEXT)

			// Rollback visibility is reported with the IS_CONFLICT_BUTTON_VISIBLE flag.
			if (isRollbackButtonVisible != newItem.isRollbackButtonVisible)
				payloads.add(ItemPayloads.IS_CONFLICT_BUTTON_VISIBLE)
			return payloads
		}
	}

	/* LISTENER */

	interface TimeItemListener<in T : TimeItemViewEntity> {
		/**
		 * The in variance on T lets a listener written for TimeItemViewEntity be passed where a
		 * TimeItemListener<TaskItemViewEntity> or TimeItemListener<OvertimeItemViewEntity> is
		 * expected. Both the new and old minute values are handed over on each change.
		 */
		fun onTimeCharactersChanged(viewEntity: T, newMinutes: Int, oldMinutes: Int)
		fun onTimeEdited(viewEntity: T, minutes: Int, isChanged: Boolean)
		fun onTimeStartEdit(viewEntity: T)
	}

	/**
	 * Inherits the time callbacks, so an implementation of TaskItemListener or LeaveItemListener
	 * must supply those as well as the swipe, timer and remove callbacks.
	 */
	interface TimerItemListener<in T : TimerItemViewEntity> : TimeItemListener<T> {
		fun onLeftSwipe(viewEntity: T)
		fun onRightSwipe(viewEntity: T)
		fun onStartStopTaskRecordTimerClick(viewEntity: T)
		fun onRemoveRecord(viewEntity: T)
	}

	interface TaskItemListener : TimerItemListener<TaskItemViewEntity> {
		fun onTaskItemClick(viewEntity: TaskItemViewEntity)
		fun onCommentButtonClick(viewEntity: TaskItemViewEntity)
		fun onHideCommentButtonClick(viewEntity: TaskItemViewEntity)
		fun onShowMoreCommentButtonClick(viewEntity: TaskItemViewEntity)
	}

	interface LeaveItemListener : TimerItemListener<LeaveItemViewEntity> {
		fun onLeaveItemClick(leaveItemViewEntity: LeaveItemViewEntity)
		fun onConflictButtonClick(leaveItemViewEntity: LeaveItemViewEntity)
	}

	interface OvertimeItemListener : TimeItemListener<OvertimeItemViewEntity> {
		fun onEditOvertimeImageButtonClick(viewEntity: OvertimeItemViewEntity)
	}

	interface ConflictItemListener {
		fun onRollbackButtonClick(viewEntity: WholeDayConflictItemViewEntity)
	}

	interface RemovedItemListener {
		/**
		 * id defaults to 0, so calling onUndoClick() with no argument passes 0. Overriding
		 * implementations cannot declare a different default.
		 */
		fun onUndoClick(id: Long = 0)
	}
}
