/*
 * Room data-access layer for per-day task time records, their upload queue entries and their
 * backups. Room generates the bodies of the abstract query methods, and the concrete helpers wrap
 * a few of those queries: they map list results to Optional or Boolean, or build a queue item from
 * a date and task id. The queue table is joined into most queries, so a record counts as
 * unsynchronized for as long as a TaskRecordUploadQueueItem row with its date and taskId exists.
 * Flowable-returning queries re-emit whenever a table they read changes, while the plain-return
 * methods run once on the calling thread.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.TaskRecordBackup
import com.obtavio.actitime.entities.TaskRecordUploadQueueItem
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate
import com.obtavio.actitime.entities.tuples.TaskRecordListItem
import com.obtavio.actitime.entities.tuples.datasync.TaskRecordDataSyncItem

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

/**
 * Counts upload queue entries for one date and task pair; isQueuedFlowable uses it, and
 * getQueuedCount repeats the same text inline.
 */
private const val IS_QUEUED_QUERY = "select count(*) from TaskRecordUploadQueueItem where date = :date and taskId = :taskId"

/**
 * Room supplies the implementation of the abstract members; through UploadQueueItemDao the class
 * also serves as the generic enqueue/dequeue/getUploadQueue contract for task records.
 */
@Dao
abstract class TaskRecordDao : UploadQueueItemDao<TaskRecordUploadQueueItem> {

    /**
     * The underlying query emits a list, empty when no record exists for the pair, and each
     * emission is passed to Optional, so the stream keeps emitting when the record is absent.
     */
    fun getForDateAndTaskFlowable(date: LocalDate, taskId: Long): Flowable<Optional<TaskRecord>> {
        return _getForDateAndTaskList(date, taskId).map { Optional(it) }
    }

    /**
     * Matches the record through the task's oldId rather than its current id, for example after a
     * task has been re-identified; each list emission is passed to Optional.
     */
    fun getForDateByOldTaskIdFlowable(date: LocalDate, oldTaskId: Long): Flowable<Optional<TaskRecord>> {
        return _getForDateByOldTaskIdFlowable(date, oldTaskId).map { Optional(it) }
    }

    /**
     * Builds the queue item from the pair and hands it to the Room-generated insert below, which
     * uses the default conflict strategy.
     */
    fun enqueue(date: LocalDate, taskId: Long) {
        enqueue(TaskRecordUploadQueueItem(date, taskId))
    }

    /**
     * Synchronous check: any count above zero, such as 2 duplicate queue rows, gives true.
     */
    fun isQueued(date: LocalDate, taskId: Long): Boolean {
        return getQueuedCount(date, taskId) > 0
    }

    /**
     * The aggregate query always returns one row, holding null when no date matches, and the list
     * it emits is passed to Optional.
     */
    fun getMaxDateWithNormalAndNotCompletedTaskRecordsFlowable(limitDate: LocalDate): Flowable<Optional<LocalDate>> {
        return _getMaxDateWithNormalAndNotCompletedTaskRecordsFlowable(limitDate).map { Optional(it) }
    }

    /**
     * Same as the method above, but only records with more than zero seconds qualify.
     */
    fun getMaxDateWithNormalAndNotCompletedTaskRecordsWithTimeFlowable(limitDate: LocalDate): Flowable<Optional<LocalDate>> {
        return _getMaxDateWithNormalAndNotCompletedTaskRecordsWithTimeFlowable(limitDate).map { Optional(it) }
    }

    /**
     * True while at least one record exists for the date and task, and re-evaluated on every
     * change to TaskRecord.
     */
    fun isExists(date: LocalDate, taskId: Long): Flowable<Boolean> {
        return _getForDateAndTaskList(date, taskId).map { it.isNotEmpty() }
    }

    /**
     * A record that clashes with an existing row on a unique key replaces that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entity: TaskRecord)

    /**
     * Plain insert that fulfils the UploadQueueItemDao contract; the two-argument overload above
     * delegates here.
     */
    @Insert
    abstract override fun enqueue(item: TaskRecordUploadQueueItem)

    /**
     * Room reads the single count column as a Boolean, so 0 gives false and any positive count
     * gives true.
     */
    @Query(IS_QUEUED_QUERY)
    abstract fun isQueuedFlowable(date: LocalDate, taskId: Long): Flowable<Boolean>

    @Query("select count(*) from TaskRecordUploadQueueItem where date = :date and taskId = :taskId")
    abstract fun getQueuedCount(date: LocalDate, taskId: Long): Int

    /**
     * Removes exactly the given queue item, matched by its primary key.
     */
    @Delete
    abstract override fun dequeue(item: TaskRecordUploadQueueItem)

    /**
     * Removes every queue entry for the pair, including duplicates.
     */
    @Query("delete from TaskRecordUploadQueueItem where date = :date and taskId = :taskId")
    abstract fun dequeueByDateAndTaskId(date: LocalDate, taskId: Long)

    /**
     * Clears the queue entries of a task on all dates.
     */
    @Query("delete from TaskRecordUploadQueueItem where taskId = :taskId")
    abstract fun dequeueByTaskId(taskId: Long)

    /**
     * One-shot read of every record on the date, empty when there are none.
     */
    @Query("select * from TaskRecord where date = :date")
    abstract fun getForDate(date: LocalDate): List<TaskRecord>

    /**
     * Returns null when no record exists for the pair.
     */
    @Query("select * from TaskRecord where date = :date and taskId = :taskId")
    abstract fun getForDateAndTask(date: LocalDate, taskId: Long): TaskRecord?

    @Query("select count(*) from TaskRecord where date = :date")
    abstract fun countForDate(date: LocalDate): Int

    /**
     * Returns a list rather than a single nullable row, so an absent record is emitted as an empty
     * list.
     */
    @Query("select * from TaskRecord where date = :date and taskId = :taskId")
    protected abstract fun _getForDateAndTaskList(date: LocalDate, taskId: Long): Flowable<List<TaskRecord>>

    /**
     * Selects only TaskRecord columns so the rows map onto TaskRecord, while the join to Task
     * allows filtering by Task.oldId.
     */
    @Query("select TaskRecord.date as date,\n" +
        "        TaskRecord.taskId as taskId,\n" +
        "        TaskRecord.seconds as seconds,\n" +
        "        TaskRecord.comment as comment,\n" +
        "        TaskRecord.`conflict` as `conflict`\n" +
        "        from TaskRecord inner join Task on TaskRecord.taskId = Task.id where date = :date and Task.oldId = :oldTaskId")
    protected abstract fun _getForDateByOldTaskIdFlowable(date: LocalDate, oldTaskId: Long): Flowable<List<TaskRecord>>

    /**
     * Lists records that carry a conflict and have no pending queue entry, with task, project and
     * customer names. The inner joins drop records whose task lacks a project or customer, and the
     * constant null undefinedNumber and 0 has_backup fill the shape of TaskRecordDataSyncItem.
     */
    @Query("select TaskRecord.taskId as task_id,\n" +
        "            TaskRecord.date as date,\n" +
        "            Task.name as task_name,\n" +
        "            Project.name as project_name,\n" +
        "            Customer.name as customer_name,\n" +
        "            TaskRecord.seconds as seconds,\n" +
        "            TaskRecord.`conflict` as `conflict`,\n" +
        "            null as undefinedNumber,\n" +
        "            0 as has_backup\n" +
        "            from TaskRecord\n" +
        "            inner join Task on Task.id = TaskRecord.taskId\n" +
        "            inner join Project on Project.id = Task.projectId\n" +
        "            inner join Customer on Project.customerId = Customer.id\n" +
        "            where TaskRecord.`conflict` is not null\n" +
        "            and not exists (select * from TaskRecordUploadQueueItem where taskId = TaskRecord.taskId and date = TaskRecord.date)\n" +
        "            order by TaskRecord.date asc, lower(Task.name)")
    abstract fun conflictRemovedTaskRecords(): Flowable<List<TaskRecordDataSyncItem>>

    /**
     * Applies the same conflict and not-queued filter as the list query above, without joining
     * Task, Project or Customer.
     */
    @Query("select count(*) from TaskRecord\n" +
        "            where TaskRecord.`conflict` is not null\n" +
        "            and not exists (select * from TaskRecordUploadQueueItem where taskId = TaskRecord.taskId and date = TaskRecord.date)")
    abstract fun countConflictRemovedTaskRecords(): Flowable<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplaceBackup(backup: TaskRecordBackup)

    /**
     * min over an empty table yields null, which reaches the caller as null.
     */
    @Query("select min(date) from TaskRecord")
    abstract fun getEarliestRecordDate(): LocalDate?

    @Query("select max(date) from TaskRecord")
    abstract fun getLatestRecordDate(): LocalDate?

    @Query("delete from TaskRecord where taskId = :taskId")
    abstract fun deleteForTask(taskId: Long)

    /**
     * Removes the backups of this task for every date.
     */
    @Query("delete from TaskRecordBackup where taskId = :id")
    abstract fun deleteRecordBackupsForTask(id: Long)

    /**
     * Deletes the task's records except those on dates that still have a queue entry for this
     * task, so pending uploads keep their data.
     */
    @Query("delete from TaskRecord where taskId = :id and not exists (select * from TaskRecordUploadQueueItem where taskId = :id and date = TaskRecord.date)")
    abstract fun deleteNotQueuedRecordsForTask(id: Long)

    @Query("delete from TaskRecord where date = :date and taskId = :taskId")
    abstract fun delete(date: LocalDate, taskId: Long)

    @Query("delete from TaskRecordBackup where date = :date and taskId = :taskId")
    abstract fun deleteBackup(date: LocalDate, taskId: Long)

    /**
     * Drops every backup whose date and task pair no longer has any queue entry.
     */
    @Query("delete from TaskRecordBackup where not exists (select * from TaskRecordUploadQueueItem where date = TaskRecordBackup.date and taskId = TaskRecordBackup.taskId)")
    abstract fun deleteBackupsForNonQueuedTaskRecords()

    /**
     * Null when no backup exists for the pair.
     */
    @Query("select * from TaskRecordBackup where date = :date and taskId = :taskId")
    abstract fun getBackup(date: LocalDate, taskId: Long): TaskRecordBackup?

    @Query("select count(*) from TaskRecord where `conflict` is not null")
    abstract fun countConflictTaskRecords(): Int

    /**
     * Count read as a Boolean: true while a backup for the pair exists.
     */
    @Query("select count(*) from TaskRecordBackup where date = :date and taskId = :taskId")
    abstract fun hasBackupFlowable(date: LocalDate, taskId: Long): Flowable<Boolean>

    /**
     * Builds the upload list of queued pairs whose record still exists. distinct collapses
     * duplicate queue rows for one pair, and the left joins keep tasks without a project or
     * customer, leaving those names null. has_backup comes from an exists subquery, so it is 1
     * only when a backup row matches the pair.
     */
    @Query("select distinct TaskRecordUploadQueueItem.taskId as task_id,\n" +
        "            TaskRecordUploadQueueItem.date as date,\n" +
        "            Task.name as task_name,\n" +
        "            Project.name as project_name,\n" +
        "            Customer.name as customer_name,\n" +
        "            TaskRecord.seconds as seconds,\n" +
        "            TaskRecord.`conflict` as `conflict`,\n" +
        "            Task.undefinedNumber as undefinedNumber,\n" +
        "            exists(select * from TaskRecordBackup where TaskRecordBackup.taskId = TaskRecordUploadQueueItem.taskId and TaskRecordBackup.date = TaskRecordUploadQueueItem.date) as has_backup\n" +
        "            from TaskRecordUploadQueueItem\n" +
        "            inner join TaskRecord on TaskRecord.taskId = TaskRecordUploadQueueItem.taskId and TaskRecord.date = TaskRecordUploadQueueItem.date\n" +
        "            inner join Task on Task.id = TaskRecordUploadQueueItem.taskId\n" +
        "            left join Project on Project.id = Task.projectId\n" +
        "            left join Customer on Project.customerId = Customer.id\n" +
        "            order by TaskRecord.date asc, lower(Task.name)")
    abstract fun newAndUpdatedTaskRecordDataSyncItemList(): Flowable<List<TaskRecordDataSyncItem>>

    /**
     * Lists queued pairs whose record is gone but a backup remains, taking seconds from the
     * backup. conflict is fixed to null and has_backup to 1, and the final not-exists filter keeps
     * these rows apart from the list above.
     */
    @Query("select distinct TaskRecordUploadQueueItem.taskId as task_id,\n" +
        "            TaskRecordUploadQueueItem.date as date,\n" +
        "            Task.name as task_name,\n" +
        "            Project.name as project_name,\n" +
        "            Customer.name as customer_name,\n" +
        "            TaskRecordBackup.seconds as seconds,\n" +
        "            null as `conflict`,\n" +
        "            null as undefinedNumber,\n" +
        "            1 as has_backup\n" +
        "            from TaskRecordUploadQueueItem\n" +
        "            inner join TaskRecordBackup on TaskRecordBackup.taskId = TaskRecordUploadQueueItem.taskId and TaskRecordBackup.date = TaskRecordUploadQueueItem.date\n" +
        "            inner join Task on Task.id = TaskRecordUploadQueueItem.taskId\n" +
        "            inner join Project on Project.id = Task.projectId\n" +
        "            inner join Customer on Project.customerId = Customer.id\n" +
        "            where not exists (select * from TaskRecord where TaskRecord.taskId = TaskRecordUploadQueueItem.taskId and TaskRecord.date = TaskRecordUploadQueueItem.date)\n" +
        "            order by TaskRecordBackup.date asc, lower(Task.name)")
    abstract fun removedTaskRecords(): Flowable<List<TaskRecordDataSyncItem>>

    /**
     * Counts distinct date and task pairs, so three queue rows for one pair count once.
     */
    @Query("select count(*) from (select distinct taskId, date from TaskRecordUploadQueueItem)")
    abstract fun countQueuedTaskRecords(): Flowable<Int>

    /**
     * Both range ends are inclusive, and grouping by date yields each conflicting date once, in
     * ascending order.
     */
    @Query("select date from TaskRecord where not `conflict` is null and date >= :startDate and date <= :endDate group by date order by date")
    abstract fun getDatesWithConflictsFlowable(startDate: LocalDate, endDate: LocalDate): Flowable<List<LocalDate>>

    /**
     * Counts conflicting records on the date, and a Boolean return maps any positive count to
     * true.
     */
    @Query("select count(date) from TaskRecord where not `conflict` is null and date = :date")
    abstract fun hasRecordsWithConflictsFlowable(date: LocalDate): Flowable<Boolean>

    /**
     * True when the queue holds at least one entry of any date or task.
     */
    @Query("select count(*) from TaskRecordUploadQueueItem")
    abstract fun isQueued(): Boolean

    /**
     * Grouping by taskId gives one row per task on the date. unsynchronized and hasBackup are
     * counts of joined queue and backup rows, and nonzero means present. Because both left joins
     * multiply rows, two queue rows plus one backup report 2 for each. timerStarted is true only
     * for a TASK-type timer on the same date that was not auto-stopped.
     */
    @Query("select TaskRecord.taskId, TaskRecord.seconds, TaskRecord.comment, TaskRecord.`conflict` as `conflict`,\n" +
        "            Task.name as taskName, Project.name as projectName, Customer.name as customerName,\n" +
        "            Task.status as taskStatus,\n" +
        "            count(TaskRecordUploadQueueItem.id) as unsynchronized, count(TaskRecordBackup.date) as hasBackup,\n" +
        "            exists(select * from RecordTimer where RecordTimer.taskId = TaskRecord.taskId and RecordTimer.date = TaskRecord.date and RecordTimer.type = 'TASK' and not RecordTimer.autoStopped) as timerStarted,\n" +
        "            Task.undefinedNumber as undefinedNumber,\n" +
        "            WorkflowStatus.id as workflowStatusId,\n" +
        "            WorkflowStatus.colorId as workflowStatusColorId,\n" +
        "            WorkflowStatus.isCompleted as workflowStatusIsCompleted\n" +
        "            from TaskRecord inner join Task on Task.id = TaskRecord.taskId\n" +
        "            left join TaskRecordUploadQueueItem on TaskRecord.taskId = TaskRecordUploadQueueItem.taskId and TaskRecord.date = TaskRecordUploadQueueItem.date\n" +
        "            left join Project on Project.id = Task.projectId\n" +
        "            left join Customer on Customer.id = Project.customerId\n" +
        "            left join TaskRecordBackup on TaskRecord.date = TaskRecordBackup.date and TaskRecord.taskId = TaskRecordBackup.taskId\n" +
        "            left join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n" +
        "            where TaskRecord.date = :date group by TaskRecord.taskId order by Task.undefinedNumber, lower(Task.name)")
    abstract fun getFlowableForDate(date: LocalDate): Flowable<List<TaskRecordListItem>>

    @Query("select * from TaskRecord where date = :date")
    abstract fun getForDateFlowable(date: LocalDate): Flowable<List<TaskRecord>>

    /**
     * Seconds are converted to minutes per record before summing, so records of 90 and 90 seconds
     * add up to 1 + 1 = 2 minutes.
     */
    @Query("select sum(seconds / 60) as timeInMinutes, date from TaskRecord where date >= :startDate and date <= :endDate group by date order by date")
    abstract fun getTaskMinutesSumFlowableForDates(startDate: LocalDate, endDate: LocalDate): Flowable<List<RecordMinutesForDate>>

    /**
     * limitDate is exclusive. Only tasks with status NORMAL whose workflow status is not completed
     * count, and the inner join drops tasks without a workflow status.
     */
    @Query("select max(TaskRecord.date) from TaskRecord\n" +
        "            inner join Task on Task.id = TaskRecord.taskId\n" +
        "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n" +
        "            where TaskRecord.date < :limitDate and WorkflowStatus.isCompleted = 0 and Task.status = 'NORMAL'")
    protected abstract fun _getMaxDateWithNormalAndNotCompletedTaskRecordsFlowable(limitDate: LocalDate): Flowable<List<LocalDate>>

    @Query("select max(TaskRecord.date) from TaskRecord\n" +
        "            inner join Task on Task.id = TaskRecord.taskId\n" +
        "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n" +
        "            where TaskRecord.date < :limitDate and WorkflowStatus.isCompleted = 0 and Task.status = 'NORMAL'\n" +
        "            and TaskRecord.seconds > 0")
    protected abstract fun _getMaxDateWithNormalAndNotCompletedTaskRecordsWithTimeFlowable(limitDate: LocalDate): Flowable<List<LocalDate>>

    /**
     * Returns task ids for the date, ordered by case-insensitive task name, under the same task
     * filters as above and only where time was recorded.
     */
    @Query("select TaskRecord.taskId from TaskRecord\n" +
        "            inner join Task on Task.id = TaskRecord.taskId\n" +
        "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n" +
        "            where TaskRecord.date = :date and WorkflowStatus.isCompleted = 0 and Task.status = 'NORMAL'\n" +
        "            and TaskRecord.seconds > 0 order by lower(Task.name)")
    abstract fun getTaskIdsOfNormalAndNotCompletedTaskRecordsWithTimeForDateFlowable(date: LocalDate): Flowable<List<Long>>

    /**
     * Same as the query above, but includes records with zero seconds.
     */
    @Query("select TaskRecord.taskId from TaskRecord\n" +
        "            inner join Task on Task.id = TaskRecord.taskId\n" +
        "            inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id\n" +
        "            where TaskRecord.date = :date and WorkflowStatus.isCompleted = 0 and Task.status = 'NORMAL' order by lower(Task.name)")
    abstract fun getTaskIdsOfNormalAndNotCompletedTaskRecordsForDateFlowable(date: LocalDate): Flowable<List<Long>>

    /**
     * Returns every queue entry, duplicates included, as the UploadQueueItemDao contract requires.
     */
    @Query("select * from TaskRecordUploadQueueItem")
    abstract override fun getUploadQueue(): List<TaskRecordUploadQueueItem>
}
