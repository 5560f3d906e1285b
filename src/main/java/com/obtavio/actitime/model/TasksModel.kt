/*
 * Exposes task, comment, workflow status, project, customer and type-of-work data from the DB
 * singleton as RxJava streams, and performs task and comment edits. Each write runs inside a DB
 * transaction and is wrapped in a Completable or Single; it stores the row and then enqueues an
 * upload queue item. A synced task gets a TaskBackup of its editable fields before its first
 * queued change, and rollbackTaskChanges later restores those fields and clears the queue. Reads
 * mostly return DAO Flowables, and several of them go through task(), which falls back to a lookup
 * by old id.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.EditableTaskFields
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.TaskBackup
import com.obtavio.actitime.entities.TaskChangeType
import com.obtavio.actitime.entities.TaskComment
import com.obtavio.actitime.entities.WorkflowStatus
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

object TasksModel {
	/**
	 * The DAO call takes limit first, so the argument order differs from this method's signature;
	 * limit defaults to 200.
	 */
	fun recentTaskList(dateToCheckForRecordExistence: LocalDate?, minCompletionDate: LocalDate, limit: Int = 200) = taskDao.getRecentTaskListFlowable(
		limit, dateToCheckForRecordExistence, minCompletionDate
	)

	/** @return Id of newly created task
	 * @throws TaskWithSuchNameAlreadyExistsException */
	fun createTask(projectId: Long,
				   typeOfWorkId: Long,
				   name: String,
				   estimatedTime: Int?,
				   deadlineDate: LocalDate?,
				   description: String,
				   workflowStatusId: Long): Single<Long> = Single.create { emitter ->
			val preparedName = prepareTaskName(name)
			// This is nullable and mutable because it is assigned inside the transaction lambda
			// and read after the transaction returns.
			var newTask: Task? = null
			// Name validation, insert and both enqueues commit together; an exception thrown here,
			// such as a duplicate name, reaches the Single as an error.
			DB.instance.runInTransaction {
				// Id 0 is passed as the task's own id, so any existing open task in the project
				// with this name normally counts as a duplicate.
				validateTaskName(0, projectId, preparedName)

				val workflowStatus = getWorkflowStatus(workflowStatusId)
				// Passing -1 resolves to the default status, which makes this false and skips the
				// separate STATUS queue item.
				val isStatusChanged = workflowStatus.id != workflowStatusDao.getDefault().id

				val editableFields = EditableTaskFields(
					projectId,
					typeOfWorkId,
					preparedName,
					estimatedTime,
					deadlineDate,
					description.trim(),
					workflowStatus.id
				)
				// A new id is one below the lowest known id; for example, -3 gives -4 and 0 gives
				// -1.
				val newTaskId = taskDao.getLowestIdOrOldIdOrZero() - 1
				newTask = Task(newTaskId, EntityStatus.NORMAL, Instant.now(), null, editableFields,
					isCommentsLoaded = true,
					completionDate = if (workflowStatus.isCompleted) LocalDate.now() else null,
					// If workflow status is not default, it means that status was really changed.
					workflowStatusFromCreationNotSaved = isStatusChanged
				)
				taskDao.insertOrReplace(newTask!!)

				// Field changes and status changes are queued as separate change types, mirroring
				// updateTask and updateTaskWorkflowStatus.
				taskDao.enqueue(newTask!!.id, TaskChangeType.ALL_EXCEPT_STATUS)
				
				if (isStatusChanged) {
					taskDao.enqueue(newTask!!.id, TaskChangeType.STATUS)
				}
			}
			// The id is emitted only after the transaction has committed.
			emitter.onSuccess(newTask!!.id)
		}

	/**
	 * The name is checked against the target project because the same name may already be used by
	 * an open task there.
	 */
	fun updateTaskProject(id: Long, projectId: Long) = updateTask(id) { origTask ->
		if (!projectDao.exists(projectId)) {
			throw ProjectNotFoundException(projectId)
		}

		validateTaskName(id, projectId, origTask.editableFields.name)

		origTask.editableFields.copy(projectId = projectId)
	}

	fun updateTaskName(id: Long, name: String) = updateTask(id) { origTask ->
		val newName = prepareTaskName(name)
		// The uniqueness check is skipped when the task has no project, but an empty name still
		// passes here unchecked.
		origTask.editableFields.projectId?.let { projectId -> validateTaskName(id, projectId, newName) }
		origTask.editableFields.copy(name = newName)
	}

	/**
	 * Only existence is checked; the type of work's status is not.
	 */
	fun updateTaskTypeOfWork(id: Long, typeOfWorkId: Long) = updateTask(id) { origTask ->
		if (!DB.instance.typeOfWorkDao.exists(typeOfWorkId)) {
			throw TypeOfWorkNotFoundException(typeOfWorkId)
		}

		origTask.editableFields.copy(typeOfWorkId = typeOfWorkId)
	}
	/** Task must exist before updating it */
	fun updateTaskDeadline(id: Long, deadline: LocalDate?) = updateTask(id) { origTask -> origTask.editableFields.copy(deadlineDate = deadline) }

	/**
	 * A null estimate clears the field.
	 */
	fun updateTaskEstimate(id: Long, estimatedTime: Int?) = updateTask(id) { origTask -> origTask.editableFields.copy(estimatedTime = estimatedTime) }

	/**
	 * The description is trimmed in the same way as in createTask.
	 */
	fun updateTaskDescription(id: Long, description: String) = updateTask(id) { origTask -> origTask.editableFields.copy(description = description.trim()) }

	/**
	 * This does not go through updateTask because it queues a STATUS change and also maintains
	 * completionDate and the running timer.
	 */
	fun updateTaskWorkflowStatus(id: Long, workflowStatusId: Long) = Completable.create { emitter ->
		DB.instance.runInTransaction {
			val existingTask = taskDao.getById(id)

			if (existingTask == null) {
				// A missing task completes silently and writes nothing.
				return@runInTransaction
			}

			val workflowStatus = getWorkflowStatus(workflowStatusId)

			var modifiedTask = existingTask.copy(
				editableFields = existingTask.editableFields.copy(workflowStatusId = workflowStatus.id)
			)
			// A completion date is set only on the transition into a completed status, so
			// re-completing keeps the original date; moving to a non-completed status clears it.
			if (workflowStatus.isCompleted && modifiedTask.completionDate == null) {
				modifiedTask = modifiedTask.copy(completionDate = LocalDate.now())
			} else if (!workflowStatus.isCompleted && modifiedTask.completionDate != null) {
				modifiedTask = modifiedTask.copy(completionDate = null)
			}

			if (workflowStatus.isCompleted) {
				// The timer is stopped only when its running record belongs to this task.
				val startedRecord = Timesheet.getStartedTaskRecord()
				if (startedRecord != null && startedRecord.taskId == id) {
					// If task is completed, the timer running for it is stopped here.
					Timesheet.stopTimer()
				}
			}

			// Back up the current fields before the first queued change of a synced task
			if (!Task.isLocalOnly(id) && !taskDao.isTaskQueued(id)) {
				// The backup holds the fields from before this status change; later changes skip
				// it while the task stays queued, so the oldest state is kept.
				taskDao.insertOrReplaceBackup(TaskBackup(id, existingTask.editableFields))
			}

			taskDao.insertOrReplace(modifiedTask)
			taskDao.enqueue(modifiedTask.id, TaskChangeType.STATUS)
		}
		emitter.onComplete()
	}

	/**
	 * Only local-only tasks may be deleted; the exception thrown here is delivered as the
	 * Completable's error.
	 */
	fun deleteTask(id: Long) : Completable = Completable.create { emitter ->
			if (!Task.isLocalOnly(id)) {
				throw TaskIsAlreadySyncedException(id)
			}

			DB.instance.runInTransaction {
				// Remove the timer, records and queue items that belong to the task together with it
				DB.instance.recordTimerDao.getActive()?.taskId?.let { if (it == id) DB.instance.recordTimerDao.delete() }
				// Record queue items are removed before the records, and the task queue before the
				// task, so no queue entry points at a deleted row.
				DB.instance.taskRecordDao.dequeueByTaskId(id)
				DB.instance.taskRecordDao.deleteForTask(id)
				taskDao.dequeueByTaskId(id)
				taskDao.delete(id)
			}
			emitter.onComplete()
		}

    /** Task backup holds the fields from before local changes and is reapplied to main task data */
	fun rollbackTaskChanges(id: Long) {
		// Rollback relies on the backup, which is written only for tasks that are not local-only.
		if (Task.isLocalOnly(id)) {
			// Task was not synced yet, so there is nothing to rollback (because backup table is used for this)
			return
		}

		DB.instance.runInTransaction {
			if (!taskDao.isTaskQueued(id)) {
				// Task has no queued changes, so there is nothing to rollback
				return@runInTransaction
			}

			// The method quietly does nothing when either the task or its backup row is missing.
			val originalTask = taskDao.getById(id) ?: return@runInTransaction
			val originalBackup = taskDao.getBackup(id) ?: return@runInTransaction

			// Only the editable fields and the conflict are replaced; other columns such as
			// completionDate keep their current values.
			val rolledBackTask = originalTask.copy(
				conflict = null,
				editableFields = originalBackup.fields
			)
			taskDao.insertOrReplace(rolledBackTask)
			
			// All queue items for the task are removed, both status and field changes, so the next
			// edit takes a fresh backup.
			taskDao.dequeueByTaskId(id)
		}
	}

	/**
	 * fromAction runs the rollback on the subscribing thread each time the Completable is
	 * subscribed.
	 */
	fun rollbackTaskChangesCompletable(id: Long) = Completable.fromAction { rollbackTaskChanges(id) }

    /** Clears the conflict of the task, keeping local task data */
	fun resetTaskConflict(taskId: Long) {
		DB.instance.runInTransaction {
			val originalTask = taskDao.getById(taskId) ?: return@runInTransaction

			// Local edits and queue items are left untouched; only the conflict marker is cleared.
			val conflictResetTask = originalTask.copy(conflict = null)
			taskDao.insertOrReplace(conflictResetTask)
		}
	}

	fun resetTaskConflictCompletable(taskId: Long) = Completable.fromAction { resetTaskConflict(taskId) }

	fun customerById(id: Long) = DB.instance.customerDao.customerByIdFlowable(id)

	fun customerListItems() = DB.instance.customerDao.normalActiveCustomerListItemsFlowable()

	fun projectById(id: Long) = DB.instance.projectDao.projectByIdFlowable(id)

	fun projectListItemsByCustomer(customerId: Long, minCompletionDate: LocalDate) = DB.instance.projectDao.normalActiveProjectItemListByCustomerIdFlowable(customerId, minCompletionDate)

	fun taskListItemsByProject(projectId: Long, dateToCheckForRecordExistence: LocalDate? = null, minCompletionDate: LocalDate) = DB.instance.taskDao.normalOpenTaskListItemsByProjectIdFlowable(projectId, dateToCheckForRecordExistence, minCompletionDate)

	/**
	 * The DAO result is filtered again here, and every word must match the task name.
	 */
	fun searchTasks(words: List<String>, dateToCheckForRecordExistence: LocalDate? = null, minCompletionDate: LocalDate) = DB.instance.taskDao.allNormalActiveTaskSearchItemsByNameFlowable(words, dateToCheckForRecordExistence, minCompletionDate)
		.map{ tasks -> tasks.filter { task ->
			words.all { word ->
				if (word.length == 1 && !word[0].isLetterOrDigit()) {
					// A single special character matches anywhere in the name
					task.name.contains(word[0], ignoreCase=true)
				} else {
					// The word must start the name or follow a tab, backslash, space or ASCII
					// punctuation character; because matches() needs the whole name, the pattern
					// ends with .*. For example, "port" matches "Data port" and "Im-port", but not
					// "Import".
					Regex("(^|.*[\t\\\\ !-/:-@\\[-`{-~])${Regex.escape(word)}.*", RegexOption.IGNORE_CASE).matches(task.name)
				}
			}
		}
	}

	/**
	 * When no task has this id, the stream switches to a lookup that treats the id as an old id.
	 */
	fun task(taskId: Long) = DB.instance.taskDao.taskByIdFlowable(taskId).switchMap { taskOptional ->
		if (taskOptional.value == null) {
			// Item not found. Let's try looking it up by old id.
			DB.instance.taskDao.taskByOldIdFlowable(taskId)
		} else Flowable.just(taskOptional)
	}

	fun validateTask(id: Long, projectId: Long, name: String) = Completable.create { emitter ->
		val validName = prepareTaskName(name)
		validateTaskName(id, projectId, validName)

		emitter.onComplete()
	}

	fun typeOfWorkById(typeOfWorkId: Long) = DB.instance.typeOfWorkDao.typeOfWorkByIdFlowable(typeOfWorkId)

	fun defaultTypeOfWork() = DB.instance.typeOfWorkDao.defaultTypeOfWorkFlowable()

	fun visibleTypesOfWork() = DB.instance.typeOfWorkDao.normalActiveTypesOfWorkFlowable()

	/**
	 * Task, project and customer are chained with switchMap, so a changed projectId re-subscribes
	 * to the new project and its customer.
	 */
	fun taskData(taskId: Long) = task(taskId).subscribeOn(Schedulers.io()).let {
		val project = it.switchMap { optionalTask ->
			optionalTask.value?.takeIf { task -> task.status != EntityStatus.UNDEFINED }?.editableFields?.projectId?.let { projectId ->
				projectById(projectId)
			} ?: Flowable.just(Optional(null))
		}
		val customer = project.switchMap { optionalProject ->
			optionalProject.value?.takeIf { project -> project.status != EntityStatus.UNDEFINED }?.customerId?.let { customerId ->
				customerById(customerId)
			} ?: Flowable.just(Optional(null))
		}

		// combineLatest emits only after all three streams have emitted, which is why the missing
		// cases emit Optional(null) instead of nothing.
		Flowable.combineLatest(it, project, customer, { optionalTask, optionalProject, optionalCustomer ->
			TaskData(optionalTask.value, optionalProject.value, optionalCustomer.value)
		})
	}

	fun taskDataSyncItemList() = DB.instance.taskDao.taskDataSyncItemList()

	fun isProjectIdSameInTaskAndBackupFlowable(taskId: Long) = DB.instance.taskDao.isProjectIdSameInTaskAndBackupFlowable(taskId)

	fun isWorkflowStatusSameInTaskAndBackupFlowable(taskId: Long) = DB.instance.taskDao.isWorkflowStatusSameInTaskAndBackupFlowable(taskId)

	/**
	 * This is a synchronous check that covers both the task and the comment upload queues.
	 */
	fun isQueued() = taskDao.isQueued() || taskCommentDao.isQueued()

	fun countQueuedTasks() = taskDao.countQueued()

	fun workflowStatus(taskId: Long) = workflowStatusDao.getByTaskIdFlowable(taskId)

	fun workflowStatusById(id: Long) = getWorkflowStatusFlowable(id)

	fun defaultWorkflowStatus() = workflowStatusDao.getDefaultFlowable()

	fun visibleWorkflowStatuses() = workflowStatusDao.getVisibleWorkflowStatusesFlowable()

	/**
	 * Comments are counted by the resolved task's id, so a caller holding an old id still gets the
	 * current task's comments.
	 */
	fun taskCommentsCount(taskId: Long) = task(taskId).flatMap {
		it.value?.let { task ->
			taskCommentDao.getConflictOrNotDeletedCommentsCountFlowable(task.id)
		} ?: Flowable.just(0)
	}

	fun notDeletedTaskComments(taskId: Long) = task(taskId).flatMap {
		it.value?.let { task ->
			taskCommentDao.getNotDeletedFlowable(task.id)
		} ?: Flowable.just(emptyList())
	}

	fun allTaskComments(taskId: Long) = task(taskId).flatMap {
		it.value?.let { task ->
			taskCommentDao.getAllFlowable(task.id)
		} ?: Flowable.just(emptyList())
	}

	fun addComment(taskId: Long, text: String) = Single.fromCallable {
		DB.instance.runInTransaction<Long> {
			// This uses the same id scheme as new tasks: one below the lowest known comment id.
			val newCommentId = taskCommentDao.getLowestIdOrOldIdOrZero() - 1

			// The given id may be an old id, so the current task id is resolved before the comment
			// is stored.
			val actualTaskId = taskDao.getActualTaskId(taskId) ?: throw TaskNotFoundException()
			val userId = DB.instance.serverInfoDao.get()?.userId ?: throw ServerInfoNotFoundException()
			val newComment = TaskComment(newCommentId, actualTaskId, userId, Instant.now(), null, null,
				text, null, null)

			// The id returned by the insert is the one that gets queued and emitted.
			val insertedCommentId = taskCommentDao.insertOrReplace(newComment)
			taskCommentDao.enqueue(insertedCommentId)

			insertedCommentId
		}
	}

	fun editComment(taskCommentId: Long, text: String) = Completable.fromAction {
		DB.instance.runInTransaction {
			val existingComment = taskCommentDao.getByIdOrOldId(taskCommentId) ?: throw TaskCommentNotFoundException(taskCommentId)

			// Unchanged text writes nothing and queues nothing.
			if (existingComment.text != text) {
				val editedComment = existingComment.copy(updatedTimestamp = Instant.now(), text = text)
				taskCommentDao.insertOrReplace(editedComment)

				taskCommentDao.enqueue(editedComment.id)
			}
		}
	}

	fun deleteComment(id: Long) = Completable.fromAction {
		DB.instance.runInTransaction {
			val comment = taskCommentDao.getByIdOrOldId(id) ?: throw TaskCommentNotFoundException(id)

			// The comment is only marked as deleted, and the queue item carries that deletion.
			taskCommentDao.markDeleted(comment.id)

			taskCommentDao.enqueue(comment.id)
		}
	}

	fun deleteConflictTaskComments(taskId: Long) = Completable.fromAction {
		DB.instance.runInTransaction {
			// If no actual id is found, the given id is used as it stands.
			val actualTaskId = taskDao.getActualTaskId(taskId) ?: taskId
			taskCommentDao.deleteConflictTaskCommentUploadQueueItems(actualTaskId)
			taskCommentDao.deleteConflictTaskComments(actualTaskId)
		}
	}

	fun taskCommentConflictsCount() = DB.instance.taskCommentDao.taskCommentsConflictsCountFlowable()

	fun taskCommentUpdatesCount() = DB.instance.taskCommentDao.taskCommentsUpdatesCountFlowable()

	fun taskCommentsConflicts() = DB.instance.taskCommentDao.taskCommentConflictsFlowable()

	fun taskCommentsUpdates() = DB.instance.taskCommentDao.taskCommentUpdatesFlowable()

	/**
	 * These getters read DB.instance on every access and never cache a DAO.
	 */
	private val taskDao
		get() = DB.instance.taskDao

	private val projectDao
		get() = DB.instance.projectDao

	private val customerDao
		get() = DB.instance.customerDao

	private val workflowStatusDao
		get() = DB.instance.workflowStatusDao

	private val taskCommentDao
		get() = DB.instance.taskCommentDao

	/**
	 * For example, "  Fix\nbug " becomes "Fix bug"; trimming happens first, so only inner newlines
	 * turn into spaces.
	 */
	private fun prepareTaskName(name: String) = name.trim().replace('\n', ' ')

	/** Checks that name is not empty and that there is no other opened task with such name in the project
	 * @throws TaskNameIsEmpty, TaskWithSuchNameAlreadyExistsException
	 */
	private fun validateTaskName(id: Long, projectId: Long, name: String) {
		if (name.isEmpty()) {
			throw TaskNameIsEmpty()
		}

		val similarTasks = DB.instance.taskDao.normalOpenTaskListsByProjectIdAndTaskName(projectId, name)

		// No match passes. A single match passes only if it is this task by id or by old id. Two
		// or more matches always fail; for example, renaming task 5 to its own current name
		// passes.
		if (similarTasks.isNotEmpty()
			&& (id != similarTasks[0].id && !(DB.instance.taskDao.getOldId(similarTasks[0].id)?.equals(id) ?: false)
					|| similarTasks.size > 1)) {
			throw TaskWithSuchNameAlreadyExistsException(name)
		}
	}

	/**
	 * The lambda runs inside the transaction, so an exception it throws aborts the write and fails
	 * the Completable.
	 */
	private fun updateTask(taskId: Long, getModifiedEditableTaskFields: (Task) -> EditableTaskFields) = Completable.create { emitter ->
		DB.instance.runInTransaction {
			val existingTask = taskDao.getById(taskId)

			if (existingTask == null) {
				return@runInTransaction
			}

			// Back up the current fields before the first queued change of a synced task
			val modifiedTask = existingTask.copy(editableFields = getModifiedEditableTaskFields(existingTask))
			// The backup saves existingTask's fields, not the modified ones, even though the
			// lambda has already run.
			if (!Task.isLocalOnly(taskId) && !taskDao.isTaskQueued(taskId)) {
				taskDao.insertOrReplaceBackup(TaskBackup(taskId, existingTask.editableFields))
			}

			taskDao.insertOrReplace(modifiedTask)

			taskDao.enqueue(modifiedTask.id, TaskChangeType.ALL_EXCEPT_STATUS)
		}
		emitter.onComplete()
	}

	// -1 stands for the default status, -2 for the default completed status
	private fun getWorkflowStatus(workflowStatusId: Long): WorkflowStatus = when (workflowStatusId) {
		-1L -> workflowStatusDao.getDefault()
		-2L -> workflowStatusDao.getDefaultCompleted()
		else -> workflowStatusDao.getById(workflowStatusId) ?: throw WorkflowStatusNotFoundException()
	}

	/**
	 * Unlike getWorkflowStatus, an unknown id does not throw here; the result depends on what the
	 * DAO Flowable emits.
	 */
	private fun getWorkflowStatusFlowable(workflowStatusId: Long): Flowable<WorkflowStatus> = when (workflowStatusId) {
		-1L -> workflowStatusDao.getDefaultFlowable()
		-2L -> workflowStatusDao.getDefaultCompletedFlowable()
		else -> workflowStatusDao.getByIdFlowable(workflowStatusId)
	}
}
