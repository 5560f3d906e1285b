/*
 * Local store for timesheet data: task records keyed by date and task id, one leave record and one
 * overtime record per date, and the running timer, all reached through the DAOs of DB.instance.
 * Most writes run inside a database transaction, and most have a Completable twin that does
 * nothing until subscribed. Before the first change to an id that is not queued, the prior state
 * is saved as a backup trimmed to whole minutes, or the backup is deleted when no record existed,
 * and then the id is enqueued. Rollback restores that backup, or deletes the record, and then
 * dequeues.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.database.LeaveRecordDao
import com.obtavio.actitime.database.OvertimeRecordDao
import com.obtavio.actitime.database.TaskRecordDao
import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveRecordBackup
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.OvertimeRecordBackup
import com.obtavio.actitime.entities.RecordTimer
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.TaskRecordBackup
import com.obtavio.actitime.entities.tuples.LeaveRecordListItem
import com.obtavio.actitime.entities.tuples.StartedLeaveRecord
import com.obtavio.actitime.entities.tuples.StartedTaskRecord
import com.obtavio.actitime.entities.tuples.TaskRecordListItem
import com.obtavio.actitime.entities.tuples.datasync.LeaveRecordDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.OvertimeRecordDataSyncItem
import com.obtavio.actitime.entities.tuples.datasync.TaskRecordDataSyncItem

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.BiFunction

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

/**
 * Holds no state besides fakeNow. Each DAO is fetched again from DB.instance on every call, so
 * nothing here caches records between calls.
 */
object Timesheet {
    // region lambdas

    private val deleteTaskRecord1: (id: Pair<LocalDate, Long>) -> Boolean =
            { (date, taskId) -> isTaskRecordStarted(date, taskId) }

    /**
     * Throws instead of returning null. deleteRecordRunnable's early return for a missing record
     * is therefore never reached for tasks, and deleting an absent task record fails the whole
     * transaction.
     */
    private val deleteTaskRecord2: (id: Pair<LocalDate, Long>) -> TaskRecord? =
            { (date, taskId) ->
                getTaskRecordDao().getForDateAndTask(date, taskId) ?:
                        throw TaskRecordNotFoundException()
            }

    private val deleteTaskRecord3: (id: Pair<LocalDate, Long>) -> Unit =
            { (date, taskId) -> getTaskRecordDao().delete(date, taskId) }

    /**
     * A task record counts as empty only when it has zero seconds and an empty comment. A record
     * with 0 seconds and comment "x" is still backed up and queued when deleted.
     */
    private val deleteTaskRecord4: (record: TaskRecord) -> Boolean =
            { record -> record.seconds == 0L && record.comment.isEmpty() }

    private val deleteTaskRecord5: (id: Pair<LocalDate, Long>) -> Boolean =
            { (date, taskId) -> getTaskRecordDao().isQueued(date, taskId) }

    /**
     * The backup keeps only whole minutes. For example, 3725 seconds are stored as 3720.
     */
    private val deleteTaskRecord6: (taskRecord: TaskRecord) -> Unit =
            { taskRecord ->
                getTaskRecordDao().insertOrReplaceBackup(
                        TaskRecordBackup(
                                taskRecord.date,
                                taskRecord.taskId,
                                removeExtraSeconds(taskRecord.seconds),
                                taskRecord.comment))
            }

    private val deleteTaskRecord7: (id: Pair<LocalDate, Long>) -> Unit =
            { (date, taskId) -> getTaskRecordDao().enqueue(date, taskId) }

    /**
     * Runs whether or not the deleted record was empty, because deleteRecordRunnable calls
     * postAction unconditionally once a record was found.
     */
    private val deleteTaskRecord8: (id: Pair<LocalDate, Long>) -> Unit =
            { (date, _) -> cutOvertimeIfNeeded(date) }

    /**
     * rollbackTaskRecord1 to rollbackTaskRecord7 fill rollbackRecord's parameters in order:
     * isQueued, getBackup, recordFromBackup, insertOrReplace, delete, dequeue, isStarted.
     */
    private val rollbackTaskRecord1: (taskRecordId: Pair<LocalDate, Long>) -> Boolean =
            { getTaskRecordDao().isQueued(it.first, it.second) }

    private val rollbackTaskRecord2: (taskRecordId: Pair<LocalDate, Long>) -> TaskRecordBackup? =
            { getTaskRecordDao().getBackup(it.first, it.second) }

    private val rollbackTaskRecord3: (taskRecordBackup: TaskRecordBackup) -> TaskRecord =
            { taskRecordBackup -> RollbackTaskRecordRecordFromBackup(taskRecordBackup) }

    private val rollbackTaskRecord4: (taskRecord: TaskRecord) -> Unit =
            { taskRecord -> getTaskRecordDao().insertOrReplace(taskRecord) }

    private val rollbackTaskRecord5: (taskRecordId: Pair<LocalDate, Long>) -> Unit =
            { (date, taskId) -> getTaskRecordDao().delete(date, taskId) }

    private val rollbackTaskRecord6: (taskRecordId: Pair<LocalDate, Long>) -> Unit =
            { (date, taskId) -> getTaskRecordDao().dequeueByDateAndTaskId(date, taskId) }

    private val rollbackTaskRecord7: (taskRecordId: Pair<LocalDate, Long>) -> Boolean =
            { (date, taskId) -> isTaskRecordStarted(date, taskId) }

    /**
     * These are the leave counterparts of the task deletion lambdas, keyed by the date alone.
     */
    private val deleteLeaveRecord1: (id: LocalDate) -> Boolean =
            { date -> isLeaveRecordStarted(date) }

    /**
     * Like deleteTaskRecord2, a missing leave record throws rather than ending the delete quietly.
     */
    private val deleteLeaveRecord2: (id: LocalDate) -> LeaveRecord? =
            { date -> getLeaveRecordDao().getForDate(date) ?: throw LeaveRecordNotFoundException() }

    private val deleteLeaveRecord3: (id: LocalDate) -> Unit =
            { date -> getLeaveRecordDao().delete(date) }

    /**
     * A leave record has no comment, so only zero seconds makes it empty and lets it be deleted
     * without a backup or a queue entry.
     */
    private val deleteLeaveRecord4: (record: LeaveRecord) -> Boolean =
            { record -> record.seconds == 0L }

    private val deleteLeaveRecord5: (id: LocalDate) -> Boolean =
            { date -> getLeaveRecordDao().isQueued(date) }

    private val deleteLeaveRecord6: (leaveRecord: LeaveRecord) -> Unit =
            { leaveRecord ->
                getLeaveRecordDao().insertOrReplaceBackup(
                        LeaveRecordBackup(
                                leaveRecord.date,
                                leaveRecord.leaveTypeId,
                                removeExtraSeconds(leaveRecord.seconds)))
            }

    private val deleteLeaveRecord7: (id: LocalDate) -> Unit =
            { date -> getLeaveRecordDao().enqueue(date) }

    private val deleteLeaveRecord8: (id: LocalDate) -> Unit =
            { date -> cutOvertimeIfNeeded(date) }

    private val rollbackLeaveRecord1: (date: LocalDate) -> Boolean =
            { getLeaveRecordDao().isQueued(it) }

    private val rollbackLeaveRecord2: (date: LocalDate) -> LeaveRecordBackup? =
            { getLeaveRecordDao().getBackup(it) }

    private val rollbackLeaveRecord3: (leaveRecordBackup: LeaveRecordBackup) -> LeaveRecord =
            { leaveRecordBackup -> RollbackLeaveRecordRecordFromBackup(leaveRecordBackup) }

    private val rollbackLeaveRecord4: (leaveRecord: LeaveRecord) -> Unit =
            { leaveRecord -> getLeaveRecordDao().insertOrReplace(leaveRecord) }

    private val rollbackLeaveRecord5: (date: LocalDate) -> Unit =
            { getLeaveRecordDao().delete(it) }

    private val rollbackLeaveRecord6: (date: LocalDate) -> Unit =
            { getLeaveRecordDao().dequeueByDate(it) }

    private val rollbackLeaveRecord7: (id: LocalDate) -> Boolean =
            { date -> isLeaveRecordStarted(date) }

    /**
     * The overtime rollback lambdas. Some reach the DAO through DB.instance directly and others
     * through getOvertimeRecordDao, and both lead to the same object.
     */
    private val rollbackOvertime1: (param: LocalDate) -> Boolean =
            { getOvertimeRecordDao().isQueued(it) }

    private val rollbackOvertime2: (date: LocalDate) -> OvertimeRecordBackup? =
            { DB.instance.overtimeRecordDao.getBackup(it) }

    private val rollbackOvertime3: (overtimeRecordBackup: OvertimeRecordBackup) -> OvertimeRecord =
            { overtimeRecordBackup -> RollbackOvertimeRecordFromBackup(overtimeRecordBackup) }

    private val rollbackOvertime4: (overtimeRecord: OvertimeRecord) -> Unit =
            { overtimeRecord -> DB.instance.overtimeRecordDao.insertOrReplace(overtimeRecord) }

    private val rollbackOvertime5: (date: LocalDate) -> Unit =
            { DB.instance.overtimeRecordDao.delete(it) }

    private val rollbackOvertime6: (date: LocalDate) -> Unit =
            { DB.instance.overtimeRecordDao.dequeueByDate(it) }

    /**
     * Overtime has no timer, so rollbackRecordRunnable never stops the timer when it rolls back
     * overtime.
     */
    private val rollbackOvertime7: (date: LocalDate) -> Boolean =
            { false }

    /**
     * Looks up the latest date that has normal, not-completed task records (maxDate) and lists
     * their task ids. It falls back to the requested date when maxDate is empty. concat zips the
     * result with Flowable.just(date), so this emits at most one list and then completes.
     */
    private val taskRecordIdsForAddAllTasksButtonMapper: (date: LocalDate) -> (maxDate: Optional<LocalDate>) -> Flowable<List<Long>> =
            { date ->
                { maxDate ->
                    concat(Flowable.just(date),
                            getTaskRecordDao().getTaskIdsOfNormalAndNotCompletedTaskRecordsForDateFlowable(maxDate.value ?: date))
                }
            }

    private val taskRecordIdsForAddOnlyTasksWithTimeButtonMapper: (date: LocalDate) -> (maxDate: Optional<LocalDate>) -> Flowable<List<Long>> =
            { date ->
                { maxDate ->
                    concat(Flowable.just(date),
                            getTaskRecordDao().getTaskIdsOfNormalAndNotCompletedTaskRecordsWithTimeForDateFlowable(maxDate.value ?: date))
                }
            }

    /**
     * Gives true only when the started record matches both date and taskId. An empty Optional
     * makes the date comparison null == date, which is false.
     */
    private val isTaskRecordStartedMapper: (date: LocalDate, taskId: Long) -> (startedTaskRecord: Optional<TaskRecord>) -> Boolean =
            { date, taskId -> { it.value?.date == date && it.value?.taskId == taskId } }

    /**
     * Inserts a zero-second, empty-comment record for each id that has none, and leaves existing
     * records alone. Nothing is enqueued or backed up. A repeated id is skipped the second time
     * because the first insert is then visible.
     */
    private val createEmptyTaskRecordsRunnable: (taskIds: List<Long>, date: LocalDate) -> Runnable =
            { taskIds, date ->
                Runnable {
                    // All lookups and inserts run inside the one transaction opened by
                    // createEmptyTaskRecords.
                    taskIds.forEach { taskId ->
                        if (getTaskRecordDao().getForDateAndTask(date, taskId) == null) {
                            getTaskRecordDao().insertOrReplace(TaskRecord(date, taskId, 0, ""))
                        }
                    }
                }
            }

    /**
     * Each id goes through the full deleteTaskRecord flow. An id with no record throws
     * TaskRecordNotFoundException, the exception leaves the loop, and the remaining ids are not
     * processed.
     */
    private val deleteTaskRecordsRunnable: (taskIds: List<Long>, date: LocalDate) -> Runnable =
            { taskIds, date ->
                Runnable { taskIds.forEach { deleteTaskRecord(date, it) } }
            }

    /**
     * Keeps only the id list. The date stream only limits the zip to a single pair.
     */
    private val concatZipper: BiFunction<LocalDate, List<Long>, List<Long>> =
            BiFunction { _, u -> u }

    private val startTimerForNewTaskSource: (date: LocalDate) -> SingleOnSubscribe<Long> =
            { date -> StartTimerForNewTaskSubscriber(date) }

    /**
     * Creates the record with startSeconds and an empty comment, then starts its timer, both in
     * one transaction. onComplete is signalled only after the transaction returns. An exception
     * such as RecordAlreadyExists escapes the lambda, and RxJava's Completable.create passes it to
     * onError.
     */
    private val startTimerForNewTaskRecordEmitter: (date: LocalDate, taskId: Long, startSeconds: Long) -> (CompletableEmitter) -> Unit =
            { date, taskId, startSeconds ->
                { emitter ->
                    getDb().runInTransaction(Runnable {
                        createTaskRecord(date, taskId, startSeconds, "")
                        startTimerForTaskRecord(date, taskId)
                    })
                    emitter.onComplete()
                }
            }

    /**
     * Does nothing if this same record is already running. Otherwise any running timer is
     * stopped before the new timer is inserted and started.
     */
    private val startTimerForTaskRecordRunnable: (date: LocalDate, taskId: Long) -> Runnable =
            { date, taskId ->
                Runnable {
                    // Makes repeated start requests for the same record harmless: a second request
                    // finds the timer already on this record and returns.
                    if (!isTaskRecordStarted(date, taskId)) {
                        StartTimerForTaskRecordRunnable(date, taskId).run()
                    }
                }
            }

    /**
     * These Action lambdas only defer the synchronous public method, so each Completable twin does
     * its work on whichever scheduler subscribes it.
     */
    private val startTimerForTaskRecordAction: (date: LocalDate, taskId: Long) -> () -> Unit =
        { date, taskId ->
            { startTimerForTaskRecord(date, taskId) }
        }

    private val startTimerForLeaveRecordRunnable: (date: LocalDate) -> Runnable =
            { date ->
                Runnable {
                    if (!isLeaveRecordStarted(date)) {
                        StartTimerForLeaveRecordRunnable(date).run()
                    }
                }
            }

    private val startTimerForLeaveRecordAction: (date: LocalDate) -> () -> Unit =
        { date ->
            { startTimerForLeaveRecord(date) }
        }

    private val stopTimerRunnable: Runnable =
            StopTimerRunnable

    private val updateTimerRunnable: Runnable =
            UpdateTimerRunnable

    private val deleteAutoStoppedAction: () -> Unit =
            { getDb().recordTimerDao.deleteAutoStopped() }

    /**
     * Refuses to overwrite an existing record. When the id is not queued, any backup is deleted,
     * so a later rollback removes the new record. When the id is already queued, the old backup is
     * kept. For example: delete a 30-minute record (it is queued with a 30-minute backup), then
     * recreate it with 10 minutes; rollback brings back 30.
     */
    private val createTaskRecordRunnable: (date: LocalDate, taskId: Long, seconds: Long, comment: String) -> Runnable =
        { date, taskId, seconds, comment ->
            Runnable {
                if (getTaskRecordDao().getForDateAndTask(date, taskId) != null) {
                    throw RecordAlreadyExists(null)
                }
                // Unlike createEmptyTaskRecords, this path enqueues even a record with zero
                // seconds and an empty comment.
                getTaskRecordDao().insertOrReplace(TaskRecord(date, taskId, seconds, comment))
                if (!getTaskRecordDao().isQueued(date, taskId)) {
                    getTaskRecordDao().deleteBackup(date, taskId)
                }
                getTaskRecordDao().enqueue(date, taskId)
            }
        }

    private val createTaskRecordEmitter: (date: LocalDate, taskId: Long, seconds: Long, comment: String) -> (CompletableEmitter) -> Unit =
        { date, taskId, seconds, comment ->
            { emitter ->
                try {
                    createTaskRecord(date, taskId, seconds, comment)
                    emitter.onComplete()
                } catch (error: Throwable) {
                    emitter.onError(error)
                }
            }
        }

    private val setTaskRecordMinutesRunnable: (date: LocalDate, taskId: Long, minutes: Int) -> Runnable =
        { date, taskId, minutes ->
            Runnable {
                // 60L makes the multiplication a Long, so large minute values cannot overflow an
                // Int. For example, 90 minutes become 5400 seconds. Any leftover seconds are
                // replaced, not kept.
                changeTaskRecordSecondsOrComment(date, taskId, minutes * 60L, null)
                // Runs even when the value did not change. A lower task total can push the day's
                // overtime down.
                cutOvertimeIfNeeded(date)
            }
        }

    private val setTaskRecordMinutesAction: (date: LocalDate, taskId: Long, minutes: Int) -> () -> Unit =
        { date, taskId, minutes ->
            { setTaskRecordMinutes(date, taskId, minutes) }
        }

    private val setTaskRecordCommentAction: (date: LocalDate, taskId: Long, comment: String) -> () -> Unit =
        { date, taskId, comment ->
            { setTaskRecordComment(date, taskId, comment) }
        }

    private val deleteTaskRecordAction: (date: LocalDate, taskId: Long) -> () -> Unit =
        { date, taskId ->
            { deleteTaskRecord(date, taskId) }
        }

    /**
     * The target id is checked before anything is read or written, so a clash fails before the old
     * record is touched. Any timer on the old record is stopped before it is read, so the copy keeps
     * that time. The copy is created before the old record is deleted, which queues it with a
     * backup if it held data.
     */
    private val setTaskRecordTaskIdRunnable: (date: LocalDate, oldTaskId: Long, newTaskId: Long) -> Runnable =
        { date, oldTaskId, newTaskId ->
            Runnable {
                if (getTaskRecordDao().getForDateAndTask(date, newTaskId) != null) {
                    throw RecordAlreadyExists(null)
                }
                // The timer is stopped here and never restarted, so after the move no timer is
                // running on either task.
                if (isTaskRecordStarted(date, oldTaskId)) {
                    stopTimer()
                }
                val oldRecord = getTaskRecordDao().getForDateAndTask(date, oldTaskId)
                        ?: throw TaskRecordNotFoundException()
                createTaskRecord(date, newTaskId, oldRecord.seconds, oldRecord.comment)
                // The copy keeps the same seconds, so the day's total stays the same. The overtime
                // cut in deleteTaskRecord's postAction changes overtime only if it already
                // exceeded that total.
                deleteTaskRecord(date, oldTaskId)
            }
        }

    private val setTaskRecordTaskIdAction: (date: LocalDate, oldTaskId: Long, newTaskId: Long) -> () -> Unit =
        { date, oldTaskId, newTaskId ->
            { setTaskRecordTaskId(date, oldTaskId, newTaskId) }
        }

    private val rollbackTaskRecordAction: (date: LocalDate, taskId: Long) -> () -> Unit =
        { date, taskId ->
            { rollbackTaskRecord(date, taskId) }
        }

    private val resetTaskRecordConflictRunnable: (date: LocalDate, taskId: Long) -> Runnable =
        { date, taskId ->
            ResetTaskRecordConflictRunnable(date, taskId)
        }

    private val resetTaskRecordConflictAction: (date: LocalDate, taskId: Long) -> () -> Unit =
        { date, taskId ->
            { resetTaskRecordConflict(date, taskId) }
        }

    /**
     * Each record is cut to whole minutes before the sum. Two records of 90 seconds give 1 + 1 =
     * 2, not 3. getTaskRecordsTotal uses the same rule.
     */
    private val taskRecordsTotalMapper: (List<TaskRecord>) -> Int =
        { records -> records.sumBy { (it.seconds / 60).toInt() } }

    /**
     * Always passes a non-null leaveTypeId and seconds, so the missing-parameter check in
     * createOrUpdateLeaveRecord_impl cannot fire through this path.
     */
    private val createOrUpdateLeaveRecordRunnable: (date: LocalDate, leaveTypeId: Long, seconds: Long, resetConflict: Boolean) -> Runnable =
        { date, leaveTypeId, seconds, resetConflict ->
            Runnable { createOrUpdateLeaveRecord_impl(date, leaveTypeId, seconds, resetConflict) }
        }

    private val createOrUpdateLeaveRecordAction: (date: LocalDate, leaveTypeId: Long, seconds: Long, resetConflict: Boolean) -> () -> Unit =
        { date, leaveTypeId, seconds, resetConflict ->
            { createOrUpdateLeaveRecord(date, leaveTypeId, seconds, resetConflict) }
        }

    private val deleteLeaveRecordAction: (date: LocalDate) -> () -> Unit =
        { date ->
            { deleteLeaveRecord(date) }
        }

    private val rollbackLeaveRecordAction: (date: LocalDate) -> () -> Unit =
        { date ->
            { rollbackLeaveRecord(date) }
        }

    private val resetLeaveRecordConflictRunnable: (date: LocalDate) -> Runnable =
        { date ->
            ResetLeaveRecordConflictRunnable(date)
        }

    private val resetLeaveRecordConflictAction: (date: LocalDate) -> () -> Unit =
        { date ->
            { resetLeaveRecordConflict(date) }
        }

    private val setOvertimeRunnable: (date: LocalDate, minutes: Int?) -> Runnable =
        { date, minutes ->
            Runnable {
                val oldRecord = getOvertimeRecordDao().getForDate(date)
                // Returns early when nothing changes. This includes asking for null when no record
                // exists, because null == null.
                if (oldRecord?.minutes == minutes) {
                    return@Runnable
                }
                // A backup is made only on the first change while the id is not queued. With no
                // old record, a stale backup is deleted instead, so rollback deletes the inserted
                // record. Example: no overtime, set 30, then rollback removes it.
                if (!getOvertimeRecordDao().isQueued(date)) {
                    if (oldRecord != null) {
                        getOvertimeRecordDao().insertOrReplaceBackup(OvertimeRecordBackup(date, oldRecord.minutes))
                    } else {
                        getOvertimeRecordDao().deleteBackup(date)
                    }
                }
                // Null minutes removes the record, but the date is still enqueued so the removal
                // is synchronized.
                if (minutes == null) {
                    getOvertimeRecordDao().delete(date)
                } else {
                    getOvertimeRecordDao().insertOrReplace(OvertimeRecord(date, minutes))
                }
                getOvertimeRecordDao().enqueue(date)
            }
        }

    private val setOvertimeAction: (date: LocalDate, minutes: Int?) -> () -> Unit =
        { date, minutes ->
            { setOvertime(date, minutes) }
        }

    private val rollbackOvertimeAction: (date: LocalDate) -> () -> Unit =
        { date ->
            { rollbackOvertime(date) }
        }

    private val resetOvertimeConflictRunnable: (date: LocalDate) -> Runnable =
        { date ->
            ResetOvertimeConflictRunnable(date)
        }

    private val resetOvertimeConflictAction: (date: LocalDate) -> () -> Unit =
        { date ->
            { resetOvertimeConflict(date) }
        }

    private val createEmptyTaskRecordsAction: (date: LocalDate, taskIds: List<Long>) -> () -> Unit =
        { date, taskIds ->
            { createEmptyTaskRecords(date, taskIds) }
        }

    private val deleteTaskRecordsAction: (date: LocalDate, taskIds: List<Long>) -> () -> Unit =
        { date, taskIds ->
            { deleteTaskRecords(date, taskIds) }
        }

    private val stopTimerAction: () -> Unit =
        { stopTimer() }

    private val updateTimerAction: () -> Unit =
        { updateTimer() }

    // endregion lambdas

    var fakeNow: Instant? = null

    fun getTaskRecords(date: LocalDate): Flowable<List<TaskRecordListItem>> =
        getTaskRecordDao().getFlowableForDate(date)

    fun getTaskRecord(date: LocalDate, taskId: Long): TaskRecord? =
            getTaskRecordDao().getForDateAndTask(date, taskId)

    /**
     * The result can hold a placeholder record even though no row exists; see taskRecordSwitchMap.
     */
    fun taskRecord(date: LocalDate, taskId: Long): Flowable<Optional<TaskRecord>> =
            getTaskRecordDao().getForDateAndTaskFlowable(date, taskId)
                    .switchMap(taskRecordSwitchMap(date, taskId))

    /**
     * When the row is missing but the timer reports this (date, taskId) as started, a zero-second,
     * empty-comment placeholder is emitted. When the row appears, switchMap drops the timer-state
     * subscription and emits the row.
     */
    private fun taskRecordSwitchMap(date: LocalDate, taskId: Long) = { taskRecord: Optional<TaskRecord> ->
        when {
            taskRecord.value != null -> {
                Flowable.just(taskRecord)
            }
            else -> {
                isTaskRecordStartedFlowable(date, taskId)
                        .map {
                            if (it) Optional(TaskRecord(date, taskId, 0, "")) else taskRecord
                        }
            }
        }
    }

    fun createTaskRecord(date: LocalDate, taskId: Long, seconds: Long, comment: String) {
        getDb().runInTransaction(createTaskRecordRunnable(date, taskId, seconds, comment))
    }

    fun createTaskRecordCompletable(date: LocalDate, taskId: Long, seconds: Long, comment: String): Completable =
        Completable.create(createTaskRecordEmitter(date, taskId, seconds, comment))

    fun setTaskRecordMinutes(date: LocalDate, taskId: Long, minutes: Int) {
        getDb().runInTransaction(setTaskRecordMinutesRunnable(date, taskId, minutes))
    }

    fun setTaskRecordMinutesCompletable(date: LocalDate, taskId: Long, minutes: Int): Completable =
        Completable.fromAction(setTaskRecordMinutesAction(date, taskId, minutes))

    /**
     * Null seconds keeps the stored seconds. The total does not change, so unlike
     * setTaskRecordMinutes the overtime is not cut.
     */
    fun setTaskRecordComment(date: LocalDate, taskId: Long, comment: String) {
        changeTaskRecordSecondsOrComment(date, taskId, null, comment)
    }

    fun setTaskRecordCommentCompletable(date: LocalDate, taskId: Long, comment: String): Completable =
        Completable.fromAction(setTaskRecordCommentAction(date, taskId, comment))

    /**
     * Returns Unit. The whole sequence runs in one transaction started by deleteRecord.
     */
    fun deleteTaskRecord(date: LocalDate, taskId: Long) =
            deleteRecord(
                    Pair(date, taskId),
                    deleteTaskRecord1,
                    deleteTaskRecord2,
                    deleteTaskRecord3,
                    deleteTaskRecord4,
                    deleteTaskRecord5,
                    deleteTaskRecord6,
                    deleteTaskRecord7,
                    deleteTaskRecord8)

    fun deleteTaskRecordCompletable(date: LocalDate, taskId: Long): Completable =
        Completable.fromAction(deleteTaskRecordAction(date, taskId))

    fun setTaskRecordTaskId(date: LocalDate, oldTaskId: Long, newTaskId: Long) {
        getDb().runInTransaction(setTaskRecordTaskIdRunnable(date, oldTaskId, newTaskId))
    }

    fun setTaskRecordTaskIdCompletable(date: LocalDate, oldTaskId: Long, newTaskId: Long): Completable =
        Completable.fromAction(setTaskRecordTaskIdAction(date, oldTaskId, newTaskId))

    fun rollbackTaskRecord(date: LocalDate, taskId: Long) {
        rollbackRecord(
                Pair(date, taskId),
                rollbackTaskRecord1,
                rollbackTaskRecord2,
                rollbackTaskRecord3,
                rollbackTaskRecord4,
                rollbackTaskRecord5,
                rollbackTaskRecord6,
                rollbackTaskRecord7)
    }

    fun rollbackTaskRecordCompletable(date: LocalDate, taskId: Long): Completable =
        Completable.fromAction(rollbackTaskRecordAction(date, taskId))

    fun resetTaskRecordConflict(date: LocalDate, taskId: Long) {
        getDb().runInTransaction(resetTaskRecordConflictRunnable(date, taskId))
    }

    fun resetTaskRecordConflictCompletable(date: LocalDate, taskId: Long): Completable =
        Completable.fromAction(resetTaskRecordConflictAction(date, taskId))

    /**
     * A synchronous read on the calling thread, using the same whole-minute rule as
     * taskRecordsTotalMapper.
     */
    fun getTaskRecordsTotal(date: LocalDate): Int =
        getTaskRecordDao().getForDate(date).sumBy { (it.seconds / 60).toInt() }

    fun taskRecordsTotal(date: LocalDate): Flowable<Int> =
        getTaskRecordDao().getForDateFlowable(date).map(taskRecordsTotalMapper)

    fun hasTaskRecordsWithConflicts(date: LocalDate) =
            getTaskRecordDao().hasRecordsWithConflictsFlowable(date)

    fun leaveRecordListItem(date: LocalDate): Flowable<Optional<LeaveRecordListItem>> =
            getLeaveRecordDao().getFlowableForDate(date)

    fun leaveRecord(date: LocalDate): Flowable<Optional<LeaveRecord>> =
            getLeaveRecordDao().forDate(date)

    fun getLeaveRecord(date: LocalDate): LeaveRecord? =
            getLeaveRecordDao().getForDate(date)

    /**
     * Fails only inside the transaction. Because it always supplies both values, it either creates
     * a record or updates one.
     */
    fun createOrUpdateLeaveRecord(
            date: LocalDate,
            leaveTypeId: Long,
            seconds: Long,
            resetConflict: Boolean) {
        getDb().runInTransaction(createOrUpdateLeaveRecordRunnable(
                date, leaveTypeId, seconds, resetConflict))
    }

    fun createOrUpdateLeaveRecordCompletable(
            date: LocalDate,
            leaveTypeId: Long,
            seconds: Long,
            resetConflict: Boolean): Completable =
        Completable.fromAction(createOrUpdateLeaveRecordAction(date, leaveTypeId, seconds, resetConflict))

    fun deleteLeaveRecord(date: LocalDate) =
            deleteRecord(
                    date,
                    deleteLeaveRecord1,
                    deleteLeaveRecord2,
                    deleteLeaveRecord3,
                    deleteLeaveRecord4,
                    deleteLeaveRecord5,
                    deleteLeaveRecord6,
                    deleteLeaveRecord7,
                    deleteLeaveRecord8)

    fun deleteLeaveRecordCompletable(date: LocalDate): Completable =
        Completable.fromAction(deleteLeaveRecordAction(date))

    /**
     * The leave lambdas are passed in the same order as for tasks, so the shared rollback steps
     * behave the same for both.
     */
    fun rollbackLeaveRecord(date: LocalDate) {
        rollbackRecord(
                date,
                rollbackLeaveRecord1,
                rollbackLeaveRecord2,
                rollbackLeaveRecord3,
                rollbackLeaveRecord4,
                rollbackLeaveRecord5,
                rollbackLeaveRecord6,
                rollbackLeaveRecord7)
    }

    fun rollbackLeaveRecordCompletable(date: LocalDate): Completable =
        Completable.fromAction(rollbackLeaveRecordAction(date))

    fun resetLeaveRecordConflict(date: LocalDate) {
        getDb().runInTransaction(resetLeaveRecordConflictRunnable(date))
    }

    fun resetLeaveRecordConflictCompletable(date: LocalDate): Completable =
        Completable.fromAction(resetLeaveRecordConflictAction(date))

    fun getOvertimeRecord(date: LocalDate): Flowable<Optional<OvertimeRecord>> =
            DB.instance.overtimeRecordDao.getFlowableForDate(date)

    fun isOvertimeUnsynchronizedFlowable(date: LocalDate) =
            getOvertimeRecordDao().isQueuedFlowable(date)

    /**
     * Also called from cutOvertimeIfNeeded, which runs inside the transactions of the task and
     * leave deletion and edit paths.
     */
    fun setOvertime(date: LocalDate, minutes: Int?) {
        getDb().runInTransaction(setOvertimeRunnable(date, minutes))
    }

    fun setOvertimeCompletable(date: LocalDate, minutes: Int?): Completable =
        Completable.fromAction(setOvertimeAction(date, minutes))

    /**
     * rollbackOvertime7 always returns false, so no timer is ever stopped here.
     */
    fun rollbackOvertime(date: LocalDate) {
        rollbackRecord(
                date,
                rollbackOvertime1,
                rollbackOvertime2,
                rollbackOvertime3,
                rollbackOvertime4,
                rollbackOvertime5,
                rollbackOvertime6,
                rollbackOvertime7)
    }

    fun rollbackOvertimeCompletable(date: LocalDate): Completable =
        Completable.fromAction(rollbackOvertimeAction(date))

    fun resetOvertimeConflict(date: LocalDate) {
        getDb().runInTransaction(resetOvertimeConflictRunnable(date))
    }

    fun resetOvertimeConflictCompletable(date: LocalDate): Completable =
        Completable.fromAction(resetOvertimeConflictAction(date))

    /**
     * concatMap handles each max-date emission in order and waits for its inner one-shot list
     * before taking the next.
     */
    fun getTaskRecordIdsForAddAllTasksButton(date: LocalDate): Flowable<List<Long>> =
            getTaskRecordDao().getMaxDateWithNormalAndNotCompletedTaskRecordsFlowable(date)
                    .concatMap(taskRecordIdsForAddAllTasksButtonMapper(date))

    fun getTaskRecordIdsForAddOnlyTasksWithTimeButton(date: LocalDate): Flowable<List<Long>> =
            getTaskRecordDao().getMaxDateWithNormalAndNotCompletedTaskRecordsWithTimeFlowable(date)
                    .concatMap(taskRecordIdsForAddOnlyTasksWithTimeButtonMapper(date))

    /**
     * The runnable factory takes (taskIds, date), the opposite of this method's parameter order.
     */
    fun createEmptyTaskRecords(date: LocalDate, taskIds: List<Long>) {
        getDb().runInTransaction(createEmptyTaskRecordsRunnable(taskIds, date))
    }

    fun createEmptyTaskRecordsCompletable(date: LocalDate, taskIds: List<Long>): Completable =
        Completable.fromAction(createEmptyTaskRecordsAction(date, taskIds))

    /**
     * All deletions, with their backups, queue entries and overtime cuts, run under this one outer
     * transaction.
     */
    fun deleteTaskRecords(date: LocalDate, taskIds: List<Long>) {
        getDb().runInTransaction(deleteTaskRecordsRunnable(taskIds, date))
    }

    fun deleteTaskRecordsCompletable(date: LocalDate, taskIds: List<Long>): Completable =
        Completable.fromAction(deleteTaskRecordsAction(date, taskIds))

    /**
     * Re-emits whenever the started timer changes, mapped to whether it is on this exact (date,
     * taskId).
     */
    fun isTaskRecordStartedFlowable(date: LocalDate, taskId: Long): Flowable<Boolean> =
            getDb().recordTimerDao.startedTaskRecordOptionalFlowable()
                    .map(isTaskRecordStartedMapper(date, taskId))

    fun getWorkingMinutesTotalsFlowableForDates(startDate: LocalDate, endDate: LocalDate) =
            getTaskRecordDao()
                    .getTaskMinutesSumFlowableForDates(startDate, endDate)

    fun getLeaveMinutesTotalsFlowableForDates(startDate: LocalDate, endDate: LocalDate) =
            getLeaveRecordDao()
                    .getLeaveMinutesFlowableForDates(startDate, endDate)

    fun getOvertimeRecordsFlowableForDates(startDate: LocalDate, endDate: LocalDate) =
            getOvertimeRecordDao()
                    .getOvertimeMinutesFlowableForDates(startDate, endDate)

    fun getConflictTaskRecordDatesFlowable(startDate: LocalDate, endDate: LocalDate) =
            getTaskRecordDao()
                    .getDatesWithConflictsFlowable(startDate, endDate)

    fun getConflictLeaveRecordDatesFlowable(startDate: LocalDate, endDate: LocalDate) =
            getLeaveRecordDao()
                    .getDatesWithConflictsFlowable(startDate, endDate)

    fun getConflictOvertimeRecordDatesFlowable(startDate: LocalDate, endDate: LocalDate) =
            getOvertimeRecordDao()
                    .getDatesWithConflictsFlowable(startDate, endDate)

    fun startTimerForNewTask(date: LocalDate): Single<Long> =
            Single.create(startTimerForNewTaskSource(date))

    /**
     * Lazy: the record is created and the timer started only when subscribed, and again for each
     * new subscription.
     */
    fun startTimerForNewTaskRecord(date: LocalDate, taskId: Long, startSeconds: Long): Completable =
            Completable.create(startTimerForNewTaskRecordEmitter(date, taskId, startSeconds))

    fun startTimerForTaskRecord(date: LocalDate, taskId: Long) {
        getDb().runInTransaction(startTimerForTaskRecordRunnable(date, taskId))
    }

    fun startTimerForTaskRecordCompletable(date: LocalDate, taskId: Long): Completable =
        Completable.fromAction(startTimerForTaskRecordAction(date, taskId))

    fun startTimerForLeaveRecord(date: LocalDate) {
        getDb().runInTransaction(startTimerForLeaveRecordRunnable(date))
    }

    fun startTimerForLeaveRecordCompletable(date: LocalDate): Completable =
        Completable.fromAction(startTimerForLeaveRecordAction(date))

    /**
     * Also called inside the delete, rollback and task-id-change runnables, so it can run nested
     * in their transactions.
     */
    fun stopTimer() {
        getDb().runInTransaction(stopTimerRunnable)
    }

    fun stopTimerCompletable(): Completable =
        Completable.fromAction(stopTimerAction)

    fun updateTimer() {
        getDb().runInTransaction(updateTimerRunnable)
    }

    fun updateTimerCompletable(): Completable =
        Completable.fromAction(updateTimerAction)

    /**
     * isTaskRecordStarted builds on this, so each start check is a synchronous database read.
     */
    fun getStartedTaskRecord(): TaskRecord? =
            getDb().recordTimerDao.getStartedTaskRecord()

    fun getStartedTaskRecordOptionalFlowable(): Flowable<Optional<TaskRecord>> =
            getDb().recordTimerDao.startedTaskRecordOptionalFlowable()

    fun getStartedLeaveRecord(): LeaveRecord? =
            getDb().recordTimerDao.getStartedLeaveRecord()

    fun isTimerStarted(): Flowable<Boolean> =
            DB.instance.recordTimerDao.isTimerStarted()

    fun isTimerStarted(date: LocalDate): Flowable<Boolean> =
            DB.instance.recordTimerDao.isTimerStarted(date)

    fun getAutoStoppedRecord(): RecordTimer? =
            getDb().recordTimerDao.getAutoStopped()

    fun newAndUpdatedTaskRecordDataSyncItemList(): Flowable<List<TaskRecordDataSyncItem>> =
            DB.instance.taskRecordDao.newAndUpdatedTaskRecordDataSyncItemList()

    fun newAndUpdatedLeaveRecordDataSyncItemList(): Flowable<List<LeaveRecordDataSyncItem>> =
            getDb().leaveRecordDao.newAndUpdatedLeaveRecordDataSyncItemList()

    fun newAndUpdatedOvertimeRecordDataSyncItemList(): Flowable<List<OvertimeRecordDataSyncItem>> =
            getDb().overtimeRecordDao.newAndUpdatedOvertimeRecordDataSyncItemList()

    fun conflictRemovedLeaveRecords(): Flowable<List<LeaveRecordDataSyncItem>> =
            getDb().leaveRecordDao.conflictRemovedLeaveRecords()

    fun conflictRemovedTaskRecords(): Flowable<List<TaskRecordDataSyncItem>> =
            getDb().taskRecordDao.conflictRemovedTaskRecords()

    fun conflictRemovedOvertimeRecords(): Flowable<List<OvertimeRecordDataSyncItem>> =
            getDb().overtimeRecordDao.conflictRemovedOvertimeRecords()

    fun removedLeaveRecords(): Flowable<List<LeaveRecordDataSyncItem>> =
            getDb().leaveRecordDao.removedLeaveRecords()

    fun removedTaskRecords(): Flowable<List<TaskRecordDataSyncItem>> =
            getDb().taskRecordDao.removedTaskRecords()

    fun removedOvertimeRecords(): Flowable<List<OvertimeRecordDataSyncItem>> =
            getDb().overtimeRecordDao.removedOvertimeRecords()

    fun startedTaskRecord(): Flowable<Optional<StartedTaskRecord>> =
            getDb().recordTimerDao.startedTaskRecordOptional()

    fun startedLeaveRecord(): Flowable<Optional<StartedLeaveRecord>> =
            getDb().recordTimerDao.startedLeaveRecordOptional()

    fun isTaskRecordExists(date: LocalDate, taskId: Long): Flowable<Boolean> =
            getDb().taskRecordDao.isExists(date, taskId)

    fun isLeaveRecordExists(date: LocalDate): Flowable<Boolean> =
            getDb().leaveRecordDao.isExists(date)

    fun isTaskRecordQueuedFlowable(date: LocalDate, taskId: Long): Flowable<Boolean> =
            getDb().taskRecordDao.isQueuedFlowable(date, taskId)

    fun isTaskRecordHasBackupFlowable(date: LocalDate, taskId: Long): Flowable<Boolean> =
            getDb().taskRecordDao.hasBackupFlowable(date, taskId)

    /**
     * Short-circuits: leave and overtime queues are read only when no task record is queued. It
     * blocks the calling thread.
     */
    fun isAnythingQueued() =
            getTaskRecordDao().isQueued() ||
                    getLeaveRecordDao().isQueued() ||
                    getOvertimeRecordDao().isQueued()

    fun autoStopped(): Flowable<RecordTimer> =
            getDb().recordTimerDao.getAutoStoppedFlowable()

    /**
     * Unlike most operations, this has only a Completable form.
     */
    fun deleteAutoStopped(): Completable =
        Completable.fromAction(deleteAutoStoppedAction)

    fun countQueuedTaskRecords(): Flowable<Int> =
            getTaskRecordDao().countQueuedTaskRecords()

    fun countConflictRemovedTaskRecords(): Flowable<Int> =
            getTaskRecordDao().countConflictRemovedTaskRecords()

    fun countQueuedLeaveRecords(): Flowable<Int> =
            getLeaveRecordDao().countQueuedLeaveRecords()

    fun countConflictRemovedLeaveRecords(): Flowable<Int> =
            getLeaveRecordDao().countConflictRemovedLeaveRecords()

    fun countQueuedOvertimeRecords(): Flowable<Int> =
            getOvertimeRecordDao().countQueuedOvertimeRecords()

    fun countConflictRemovedOvertimeRecords(): Flowable<Int> =
            getOvertimeRecordDao().countConflictRemovedOvertimeRecords()

    // region private

    internal fun getDb() = DB.instance

    internal fun getTaskRecordDao(): TaskRecordDao = getDb().taskRecordDao
    internal fun getLeaveRecordDao(): LeaveRecordDao = getDb().leaveRecordDao
    internal fun getOvertimeRecordDao(): OvertimeRecordDao = getDb().overtimeRecordDao

    /**
     * A null argument keeps the stored value, so one method serves both minute edits and comment
     * edits.
     */
    internal fun changeTaskRecordSecondsOrComment(date: LocalDate, taskId: Long, seconds: Long?, comment: String?) {
        getDb().runInTransaction(changeTaskRecordSecondsOrCommentRunnable(date, taskId, seconds, comment))
    }

    private fun changeTaskRecordSecondsOrCommentRunnable(date: LocalDate, taskId: Long, seconds: Long?, comment: String?) =
            Runnable {
                // The record must already exist. Missing records throw, and the exception fails
                // the surrounding transaction.
                val oldRecord = getTaskRecordDao().getForDateAndTask(date, taskId)
                        ?: throw TaskRecordNotFoundException()
                val newRecord = oldRecord.copy(
                        seconds = seconds ?: oldRecord.seconds,
                        comment = comment ?: oldRecord.comment)
                // A change is detected by comparing the whole record. Setting 10 minutes on a
                // 615-second record still writes 600 and queues it.
                if (newRecord == oldRecord) {
                    return@Runnable
                }
                getTaskRecordDao().insertOrReplace(newRecord)
                // Only the first unqueued change saves a backup. Example: 600 s with comment "a"
                // is changed to comment "b", giving backup (600, "a"). A second edit keeps that
                // backup, so rollback returns to "a".
                if (!getTaskRecordDao().isQueued(date, taskId)) {
                    getTaskRecordDao().insertOrReplaceBackup(
                            TaskRecordBackup(date, taskId, removeExtraSeconds(oldRecord.seconds), oldRecord.comment))
                }
                getTaskRecordDao().enqueue(date, taskId)
            }

    /**
     * Without following parameters it is not possible to create new leave record
     */
    fun createOrUpdateLeaveRecord_impl(date: LocalDate, leaveTypeId: Long?, seconds: Long?, resetConflict: Boolean = false) {
        // Read before any write, so the old values fill in null parameters and decide the backup.
        val oldRecord = getLeaveRecordDao().getForDate(date)

        if ((leaveTypeId == null || seconds == null) && (oldRecord == null)) {
            throw IllegalArgumentException("Some parameters are missing but old record doesn't exist")
        }

        // The conflict is cleared when resetConflict is set or when there is no old record.
        // Otherwise it is kept.
        val newRecord = LeaveRecord(
                date = date,
                leaveTypeId = leaveTypeId ?: oldRecord!!.leaveTypeId,
                seconds = seconds ?: oldRecord!!.seconds,
                conflict = if (resetConflict || oldRecord == null) null else oldRecord.conflict
        )

        // If leave type is not changed and seconds are the same we don't do anything
        if (oldRecord != null && oldRecord.seconds == newRecord.seconds && oldRecord.leaveTypeId == newRecord.leaveTypeId) {
            // The early return also skips resetConflict, so that request changes nothing when the
            // values match.
            return
        }

        // The row is written even when the change later turns out not to need queuing.
        getLeaveRecordDao().insertOrReplace(newRecord)

        // If any of old and new records has minutes and minutes or leave type changed we should make backup and enqueue changes
        val shouldBeQueued = (newRecord.isMinutesEmpty().not() || oldRecord != null && oldRecord.isMinutesEmpty().not())
                && (oldRecord == null || oldRecord.seconds / 60 != newRecord.seconds / 60
                || oldRecord.leaveTypeId != newRecord.leaveTypeId)

        // The minute comparison uses integer division. Going from 125 s to 170 s with the same
        // type compares 2 with 2, so the row is updated but nothing is queued.
        if (shouldBeQueued) {
            if (getLeaveRecordDao().isQueued(date).not()) {
                // Only an old record with minutes is kept as a backup. Otherwise the backup is
                // deleted, and rollback then deletes the record.
                if (oldRecord != null && oldRecord.isMinutesEmpty().not()) {
                    getLeaveRecordDao().insertOrReplaceBackup(
                            LeaveRecordBackup(date, oldRecord.leaveTypeId, removeExtraSeconds(oldRecord.seconds)))
                } else {
                    getLeaveRecordDao().deleteBackup(date)
                }
            }
            getLeaveRecordDao().enqueue(date)
        }
    }

    /**
     * Runs the whole rollback in one transaction. Ids that are not queued are left untouched.
     */
    private fun <RecordId, Record, RecordBackup> rollbackRecord(
            id: RecordId,
            isQueued: (id: RecordId) -> Boolean,
            getBackup: (id: RecordId) -> RecordBackup?,
            recordFromBackup: (recordBackup: RecordBackup) -> Record,
            insertOrReplace: (record: Record) -> Unit,
            delete: (id: RecordId) -> Unit,
            dequeue: (id: RecordId) -> Unit,
            isStarted: (id: RecordId) -> Boolean) {
        getDb().runInTransaction(rollbackRecordRunnable(
                isQueued,
                id,
                isStarted,
                getBackup,
                insertOrReplace,
                recordFromBackup,
                delete,
                dequeue
        ))
    }

    private fun <RecordId, Record, RecordBackup> rollbackRecordRunnable(
            isQueued: (RecordId) -> Boolean,
            id: RecordId,
            isStarted: (RecordId) -> Boolean,
            getBackup: (RecordId) -> RecordBackup?,
            insertOrReplace: (Record) -> Unit,
            recordFromBackup: (RecordBackup) -> Record,
            delete: (RecordId) -> Unit,
            dequeue: (RecordId) -> Unit) =
            Runnable {
                // A record that is not queued has no pending change, so there is nothing to undo
                // and the timer is left running.
                if (!isQueued(id)) {
                    return@Runnable
                }
                // Step order: stop the timer when it is on this id, restore the backup or delete
                // the record, then dequeue.
                if (isStarted(id)) {
                    stopTimer()
                }
                val backup = getBackup(id)
                if (backup != null) {
                    insertOrReplace(recordFromBackup(backup))
                } else {
                    // A missing backup means the queued change began from no record, so undoing it
                    // removes the record.
                    delete(id)
                }
                dequeue(id)
            }

    /**
     * Runs the whole deletion in one transaction. The lambdas decide how the id is looked up,
     * tested for emptiness and backed up.
     */
    private fun <RecordId, Record> deleteRecord(
            id: RecordId,
            isStarted: (RecordId) -> Boolean,
            getRecord: (RecordId) -> Record?,
            delete: (RecordId) -> Unit,
            isEmpty: (Record) -> Boolean,
            isQueued: (RecordId) -> Boolean,
            insertOrReplaceBackup: (Record) -> Unit,
            enqueue: (RecordId) -> Unit,
            postAction: (RecordId) -> Unit) {
        getDb().runInTransaction(deleteRecordRunnable(
                isStarted,
                id,
                getRecord,
                delete,
                isEmpty,
                isQueued,
                insertOrReplaceBackup,
                enqueue,
                postAction))
    }

    private fun <RecordId, Record> deleteRecordRunnable(
            isStarted: (RecordId) -> Boolean,
            id: RecordId,
            getRecord: (RecordId) -> Record?,
            delete: (RecordId) -> Unit,
            isEmpty: (Record) -> Boolean,
            isQueued: (RecordId) -> Boolean,
            insertOrReplaceBackup: (Record) -> Unit,
            enqueue: (RecordId) -> Unit,
            postAction: (RecordId) -> Unit) =
            Runnable {
                // As in setTaskRecordTaskIdRunnable, the timer is stopped before the record is
                // read.
                if (isStarted(id)) {
                    stopTimer()
                }
                // This return also skips postAction. With the shown lambdas getRecord throws
                // instead, so it is not reached.
                val record = getRecord(id) ?: return@Runnable
                delete(id)
                // An empty record is deleted without a new backup or queue entry. Any queue entry
                // and backup it already had stay as they are.
                if (!isEmpty(record)) {
                    if (!isQueued(id)) {
                        insertOrReplaceBackup(record)
                    }
                    // Enqueue runs whether or not the id was queued. Only the backup depends on
                    // that check.
                    enqueue(id)
                }
                postAction(id)
            }

    internal fun isTaskRecordStarted(date: LocalDate, taskId: Long): Boolean {
        val startedTaskRecord = getStartedTaskRecord()
        return when {
            startedTaskRecord == null -> false
            else -> startedTaskRecord.date == date && startedTaskRecord.taskId == taskId
        }
    }

    internal fun isLeaveRecordStarted(date: LocalDate): Boolean {
        // With no started leave record the comparison is null == date, so the result is false.
        return getStartedLeaveRecord()?.date == date
    }

    /**
     * Emits at most one list, because zip stops once the single-element date stream is used up.
     */
    internal fun concat(s1: Flowable<LocalDate>, s2: Flowable<List<Long>>) =
        Flowable.zip(s1, s2, concatZipper)

    /**
     * fakeNow, when set, replaces the system clock for every caller of now().
     */
    internal fun now(): Instant = fakeNow ?: Instant.now()

    /**
     * Keeps overtime no larger than the task minutes. No task records removes the overtime.
     * Overtime 120 with a total of 90 becomes 90, and 60 with a total of 90 stays. Leave records
     * are not counted.
     */
    internal fun cutOvertimeIfNeeded(date: LocalDate) {
        with(DB.instance.overtimeRecordDao) {
            getForDate(date)?.let {
                if (getTaskRecordDao().countForDate(date) == 0) {
                    setOvertime(date, null)
                } else {
                    val totalMinutes = getTaskRecordsTotal(date)
                    if (it.minutes > totalMinutes) {
                        setOvertime(date, totalMinutes)
                    }
                }
            }
        }
    }

    /**
     * Drops leftover seconds by integer division. For example, 119 becomes 60.
     */
    internal fun removeExtraSeconds(seconds: Long) = seconds / 60 * 60

    // endregion private

    class TaskRecordNotFoundException : Exception("Task record not found")
    class LeaveRecordNotFoundException : Exception("Leave record not found")
    /**
     * A null message falls back to the default text. Every throw in this object passes null.
     */
    class RecordAlreadyExists(message: String?) : Exception(message ?: "Record already exists")
}
