/*
 * Room data access for tasks, their pending-upload queue and their backups. Reads come either as
 * blocking lists or as Flowables that Room re-emits whenever an observed table changes. The
 * list-row queries join Task with Project, Customer and WorkflowStatus, and derive flags from the
 * upload queue, TaskRecord and TaskComment. Changes are recorded as TaskUploadQueueItem rows,
 * which are read back split by change type and removed with dequeue or dequeueByTaskId.
 * changeTaskId moves a task to a new id and keeps the previous one in oldId, so lookups by either
 * id keep working.
 */
package com.obtavio.actitime.database

import android.arch.persistence.db.SimpleSQLiteQuery
import android.arch.persistence.db.SupportSQLiteQuery
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.RawQuery

import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.Customer
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.TaskBackup
import com.obtavio.actitime.entities.TaskChangeType
import com.obtavio.actitime.entities.TaskUploadQueueItem
import com.obtavio.actitime.entities.tuples.RecentTaskItem
import com.obtavio.actitime.entities.tuples.TaskListItem
import com.obtavio.actitime.entities.tuples.TaskSearchItem
import com.obtavio.actitime.entities.tuples.datasync.TaskDataSyncItem

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

/**
 * Shared by the blocking and Flowable variants so both test the same condition: true when at least
 * one queue item exists for the task.
 */
private const val IS_QUEUED_QUERY = "select count(*) > 0 from TaskUploadQueueItem where taskId = :taskId"

/**
 * Abstract so Room generates the annotated queries while the concrete helpers here wrap or build
 * them; it also serves the generic status and upload-queue DAO interfaces.
 */
@Dao
abstract class TaskDao : EntityStatusDao<Task>, UploadQueueItemDao<TaskUploadQueueItem> {

    /**
     * Queries as a list because a list Flowable emits on every change of Task even when no row
     * matches; each emission is wrapped in Optional for callers.
     */
    fun taskByIdFlowable(id: Long): Flowable<Optional<Task>> = _taskListByIdFlowable(id).map { Optional(it) }

    /**
     * Works like taskByIdFlowable but matches on oldId, so an observer holding an id that
     * changeTaskId has replaced still finds the task.
     */
    fun taskByOldIdFlowable(id: Long): Flowable<Optional<Task>> = _taskListByOldId(id).map { Optional(it) }

    /**
     * Moves the row to newId and stores the previous id in oldId; e.g. changeTaskId(-4, 120) turns
     * the row with id -4 into id 120 with oldId -4. Only the Task table is updated by this query.
     */
    @Query("update Task set id = :newId, oldId = :oldId where id = :oldId")
    abstract fun changeTaskId(oldId: Long, newId: Long)

    @Query("select count(*) from Task where `conflict` is not null")
    abstract fun countConflictTasks(): Int

    /**
     * Counts tasks, not queue items: a task with three queued changes counts once.
     */
    @Query("select count(distinct taskId) from TaskUploadQueueItem")
    abstract fun countQueued(): Flowable<Int>

    @Insert
    abstract override fun enqueue(item: TaskUploadQueueItem)

    /**
     * Convenience overload that builds the queue item from a task id and change type.
     */
    fun enqueue(taskId: Long, taskChangeType: TaskChangeType) = enqueue(TaskUploadQueueItem(taskId, taskChangeType))

    /**
     * True when the queue holds any item at all, for any task; the count is read as a Boolean,
     * nonzero meaning true.
     */
    @Query("select count(*) from TaskUploadQueueItem")
    abstract fun isQueued(): Boolean

    @Query("select * from TaskUploadQueueItem")
    abstract override fun getUploadQueue(): List<TaskUploadQueueItem>

    @Delete
    abstract override fun dequeue(item: TaskUploadQueueItem)

    /**
     * Removes every queued change of the task at once, unlike dequeue, which removes a single
     * item.
     */
    @Query("delete from TaskUploadQueueItem where taskId = :taskId")
    abstract fun dequeueByTaskId(taskId: Long)

    /**
     * Backs the raw search query. observedEntities tells Room which tables to watch, since it
     * cannot read them from raw SQL; a change in any of them re-runs the search.
     */
    @RawQuery(observedEntities = [Task::class, Project::class, Customer::class])
    protected abstract fun _allNormalActiveTaskSearchItemsByNameFlowable(query: SupportSQLiteQuery): Flowable<List<TaskSearchItem>>

    /**
     * Builds raw SQL because the number of name filters depends on the word count. Placeholders
     * bind in the order they appear in the text, so the record date (used in the select list) must
     * be added before the completion date, and both before the words.
     */
    private fun getQueryForSearch(words: List<String>, dateToCheckForRecordExistence: LocalDate?,
                                  minCompletionDate: LocalDate): SupportSQLiteQuery {
        // Left-joining the queue gives one row per queued change; the group by appended below
        // collapses them, so is_syncing holds the count of queued changes and is nonzero while the
        // task awaits upload. A null record date makes the exists test compare with null, so
        // already_exists is then false for every row.
        val builder = StringBuilder("select Task.id as id," +
                "                Task.name as name," +
                "                Project.name as project_name," +
                "                Customer.name as customer_name, count(TaskUploadQueueItem.id) as is_syncing," +
                "                exists(select * from TaskRecord where ? = TaskRecord.date and Task.id = TaskRecord.taskId) as already_exists," +
                "                Task.conflict is not null as has_conflict," +
                "                WorkflowStatus.id as workflowStatusId," +
                "                WorkflowStatus.colorId as workflowStatusColorId," +
                "                WorkflowStatus.isCompleted as workflowStatusIsCompleted," +
                "                (select count(*) from TaskComment where TaskComment.taskId = Task.id and (TaskComment.deleted = 0 or TaskComment.`conflict` is not null)) as comments_count" +
                "                from Task" +
                "                inner join Project on Project.id = Task.projectId" +
                "                inner join Customer on Project.customerId = Customer.id" +
                "                inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id" +
                "                left outer join TaskUploadQueueItem on Task.id = TaskUploadQueueItem.taskId" +
                "                where Task.status = 'NORMAL' and (Task.completionDate is null or Task.completionDate >= ?)")
        val args = mutableListOf<Any?>()
        // Raw query arguments bypass Room's type converters, so the dates are converted here by
        // hand.
        args.add(Converters().fromLocalDate(dateToCheckForRecordExistence))
        args.add(Converters().fromLocalDate(minCompletionDate))
        if (words.isNotEmpty()) {
            // Each word adds its own and-clause, so a task matches only if its name contains every
            // word; an empty list filters on status and completion date alone. The slash is
            // doubled first, since doubling it last would also double the slashes just put before
            // % and _; e.g. 50%_a/b binds as 50/%/_a//b and matches only that literal text.
            words.forEach {
                // '/' is the LIKE escape character, so it and the wildcards are escaped with it
                args.add(it.replace("/", "//").replace("%", "/%").replace("_", "/_"))
                // Concatenating % around the bound value keeps the word a parameter while matching
                // it anywhere in the name.
                builder.append(" and (Task.name like '%' || ? || '%' escape '/')")
            }
        }
        // Grouping is required by the count over the queue join; ordering by lower(name) sorts
        // case-insensitively.
        builder.append(" group by Task.id order by lower(Task.name)")
        return SimpleSQLiteQuery(builder.toString(), args.toTypedArray())
    }

    /**
     * With the default null date, already_exists is false for every row; only tasks whose
     * completionDate is null or not before minCompletionDate are returned.
     */
    fun allNormalActiveTaskSearchItemsByNameFlowable(words: List<String>, dateToCheckForRecordExistence: LocalDate? = null,
                                                     minCompletionDate: LocalDate): Flowable<List<TaskSearchItem>> {
        return _allNormalActiveTaskSearchItemsByNameFlowable(getQueryForSearch(words, dateToCheckForRecordExistence, minCompletionDate))
    }

    /**
     * Resolves an id that changeTaskId may have replaced to the task's current id; null when
     * neither id nor oldId matches.
     */
    @Query("select Task.id from Task where Task.id = :id or Task.oldId = :id")
    abstract fun getActualTaskId(id: Long): Long?

    @Query("select id from Task where id > :lastTaskId order by id limit :limit")
    abstract fun getAllTaskIds(lastTaskId: Long, limit: Int): List<Long>

    @Query("select * from Task")
    abstract fun getAll(): List<Task>

    @Query("select * from Task where id = :id")
    protected abstract fun _taskListByIdFlowable(id: Long): Flowable<List<Task>>

    @Query("select * from Task where oldId = :id")
    protected abstract fun _taskListByOldId(id: Long): Flowable<List<Task>>

    /**
     * The backup shares its id with the task it copies.
     */
    @Query("select * from TaskBackup where id = :taskId")
    abstract fun getBackup(taskId: Long): TaskBackup?

    @Query("select * from Task where id = :id")
    abstract fun getById(id: Long): Task?

    @Query("select min(coalesce(min(id), 0), coalesce(min(oldId), 0)) from Task")
    abstract fun getLowestIdOrOldIdOrZero(): Long

    /**
     * Null when no task has this id or when its oldId column is null.
     */
    @Query("select oldId from Task where id = :id")
    abstract fun getOldId(id: Long): Long?

    @Query("select * from Task where status = :status")
    abstract override fun getByStatus(status: EntityStatus): List<Task>

    /**
     * Pages through ids like getAllTaskIds: pass the last id of the previous page as lastTaskId;
     * ordering by id keeps pages from overlapping.
     */
    @Query("select id from Task where id > :lastTaskId and isCommentsLoaded = 0 and status = 'NORMAL' order by id limit :limit")
    abstract fun getNormalTaskIdsWithUnloadedComments(lastTaskId: Long, limit: Int): List<Long>

    @Query("select max(undefinedNumber) from Task")
    abstract fun getLargestUndefinedTaskNumberOrZero(): Int

    /**
     * Lists only tasks with at least one TaskRecord, newest record date first. The inner select
     * keeps each task's latest record date as td; e.g. records on the 3rd and the 9th give td =
     * the 9th. Ties sort by name, limit caps the rows, and the flags are derived as in the search
     * query.
     */
    @Query("select tid as id," +
            "           Task.name as name," +
            "           Project.name as project_name," +
            "           Customer.name as customer_name," +
            "           count(TaskUploadQueueItem.id) as is_syncing," +
            "           exists(select * from TaskRecord where :dateToCheckForRecordExistence = TaskRecord.date and tid = TaskRecord.taskId) as already_exists," +
            "           Task.`conflict` is not null as has_conflict," +
            "           WorkflowStatus.id as workflowStatusId," +
            "           WorkflowStatus.colorId as workflowStatusColorId," +
            "           WorkflowStatus.isCompleted as workflowStatusIsCompleted," +
            "           (select count(*) from TaskComment where TaskComment.taskId = Task.id and (TaskComment.deleted = 0 or TaskComment.`conflict` is not null)) as comments_count" +
            "           from (select TaskRecord.taskId as tid, max(TaskRecord.date) as td from TaskRecord group by TaskRecord.taskId)" +
            "           inner join Task on Task.id = tid" +
            "           inner join Project on Project.id = Task.projectId" +
            "           inner join Customer on Project.customerId = Customer.id" +
            "           inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id" +
            "           left outer join TaskUploadQueueItem on Task.id = TaskUploadQueueItem.taskId" +
            "           where Task.status = 'NORMAL' and (Task.completionDate is null or Task.completionDate >= :minCompletionDate)" +
            "           group by Task.id order by td desc, lower(Task.name) limit :limit")
    abstract fun getRecentTaskListFlowable(limit: Int, dateToCheckForRecordExistence: LocalDate?,
                                           minCompletionDate: LocalDate): Flowable<List<RecentTaskItem>>

    @Query("select id from Task where projectId in (:projectIds)")
    abstract fun getTaskIdsByProjectIds(projectIds: List<Long>): List<Long>

    /**
     * Queue items for every change type other than status, whatever the task's current state.
     */
    @Query("""
        select TaskUploadQueueItem.id, TaskUploadQueueItem.taskId, TaskUploadQueueItem.taskChangeType from TaskUploadQueueItem
                    where TaskUploadQueueItem.taskChangeType = 'ALL_EXCEPT_STATUS'""")
    abstract fun getTasksModifiedExceptStatusesQueueItems(): List<TaskUploadQueueItem>

    /**
     * Status changes, split by whether the task's current workflow status is completed, and only
     * for tasks with a positive id. Items whose task row is missing drop out of the inner join.
     */
    @Query("""select TaskUploadQueueItem.id, TaskUploadQueueItem.taskId, TaskUploadQueueItem.taskChangeType from TaskUploadQueueItem
                        inner join Task on Task.id = TaskUploadQueueItem.taskId
                        inner join WorkflowStatus on WorkflowStatus.id = Task.workflowStatusId
                        where TaskUploadQueueItem.taskChangeType = 'STATUS' and WorkflowStatus.isCompleted = :completedStatuses and Task.id > 0""")
    abstract fun getTasksWithModifiedStatusesQueueItems(completedStatuses: Boolean): List<TaskUploadQueueItem>

    /**
     * The count is read as a Boolean: true when a row has this id.
     */
    @Query("select count(*) from Task where id = :id")
    abstract fun exists(id: Long): Boolean

    /**
     * REPLACE deletes any existing row with the same key, then inserts the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entity: Task)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplaceBackup(backup: TaskBackup)

    /**
     * Re-emits whenever TaskBackup changes, so observers learn when a backup for the task appears
     * or disappears.
     */
    @Query("select count(*) > 0 from TaskBackup where id = :taskId")
    abstract fun isTaskHasBackupFlowable(taskId: Long): Flowable<Boolean>

    @Query(IS_QUEUED_QUERY)
    abstract fun isTaskQueued(taskId: Long): Boolean

    @Query(IS_QUEUED_QUERY)
    abstract fun isTaskQueuedFlowable(taskId: Long): Flowable<Boolean>

    @Query("select count(*) > 0 from TaskUploadQueueItem where taskId = :taskId and taskChangeType = 'STATUS'")
    abstract fun isTaskStatusQueued(taskId: Long): Boolean

    /**
     * False both when the statuses differ and when there is no backup, since the inner join then
     * yields no row.
     */
    @Query("select count(*) > 0 from TaskBackup inner join Task on Task.id = TaskBackup.id where Task.id = :taskId and Task.workflowStatusId = TaskBackup.workflowStatusId")
    abstract fun isWorkflowStatusSameInTaskAndBackupFlowable(taskId: Long): Flowable<Boolean>

    /**
     * Same test for projectId, and likewise false when the task has no backup.
     */
    @Query("select count(*) > 0 from TaskBackup inner join Task on Task.id = TaskBackup.id where Task.id = :taskId and Task.projectId = TaskBackup.projectId")
    abstract fun isProjectIdSameInTaskAndBackupFlowable(taskId: Long): Flowable<Boolean>

    @Query("update Task set status = 'UNKNOWN' where id in (:taskIds)")
    abstract fun markTasksAsUnknown(taskIds: List<Long>)

    /**
     * Only NORMAL tasks change, so tasks in any other status keep it; markTasksUnavailable below
     * overrides every status within one project.
     */
    @Query("update Task set status = 'UNAVAILABLE' WHERE status = 'NORMAL' and projectId in (select id from Project where status = 'UNAVAILABLE')")
    abstract fun markTasksOfUnavailableProjectsAsUnavailable()

    @Query("update Task set status = 'UNAVAILABLE' where projectId = :projectId")
    abstract fun markTasksUnavailable(projectId: Long)

    /**
     * Per-project list rows. Unlike the search query, it joins no Project or Customer because the
     * project is given; is_syncing and already_exists work as in the search.
     */
    @Query("""
        select Task.id as id,
                    Task.name as name,
                    count(TaskUploadQueueItem.id) as is_syncing,
                    exists(select * from TaskRecord where :dateToCheckForRecordExistence = TaskRecord.date and Task.id = TaskRecord.taskId) as already_exists,
                    Task.`conflict` is not null as has_conflict,
                    WorkflowStatus.id as workflowStatusId,
                    WorkflowStatus.colorId as workflowStatusColorId,
                    WorkflowStatus.isCompleted as workflowStatusIsCompleted,
                    (select count(*) from TaskComment where TaskComment.taskId = Task.id and (TaskComment.deleted = 0 or TaskComment.`conflict` is not null)) as comments_count
                    from Task left outer join TaskUploadQueueItem on Task.id = TaskUploadQueueItem.taskId
                    inner join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id
                    where projectId = :projectId and Task.status = 'NORMAL'
                    and (Task.completionDate is null or Task.completionDate >= :minCompletionDate)
                    group by Task.id order by lower(Task.name)
    """)
    abstract fun normalOpenTaskListItemsByProjectIdFlowable(projectId: Long, dateToCheckForRecordExistence: LocalDate? = null, minCompletionDate: LocalDate): Flowable<List<TaskListItem>>

    /**
     * Returns a list because the query can match several normal tasks with the same name in one
     * project.
     */
    @Query("select * from Task where projectId = :projectId and name = :taskName and status = 'NORMAL'")
    abstract fun normalOpenTaskListsByProjectIdAndTaskName(projectId: Long, taskName: String): List<Task>

    @Query("update Task set isCommentsLoaded = :isLoaded where id in (:taskIds)")
    abstract fun setCommentsLoaded(isLoaded: Boolean, taskIds: List<Long>)

    @Query("update Task set isCommentsLoaded = :isLoaded where projectId = :projectId")
    abstract fun setCommentsOfProjectLoaded(isLoaded: Boolean, projectId: Long)

    /**
     * Passing null clears the conflict; the task then drops out of countConflictTasks and its
     * has_conflict reads false.
     */
    @Query("update Task set `conflict` = :conflict where id = :id")
    abstract fun setTaskConflict(id: Long, conflict: Conflict?)

    @Query("update Task set workflowStatusFromCreationNotSaved = :workflowStatusFromCreationNotSaved where id = :id")
    abstract fun setTaskStatusFromCreationNotSaved(id: Long, workflowStatusFromCreationNotSaved: Boolean)

    /**
     * Applies to the tasks of unavailable projects whatever each task's own status.
     */
    @Query("update Task set isCommentsLoaded = :isLoaded WHERE projectId in (select id from Project where status = 'UNAVAILABLE')")
    abstract fun setTasksCommentsOfUnavailableProjectsLoaded(isLoaded: Boolean)

    /**
     * Lists tasks with at least one queued change. Using exists instead of a join gives one row
     * per task, so no grouping is needed.
     */
    @Query("""
        select Task.id as id,
                    Task.name as name,
                    Project.name as project_name,
                    Customer.name as customer_name,
                    Task.`conflict` is not null as has_conflict
                    from Task
                    inner join Project on Project.id = Task.projectId
                    inner join Customer on Project.customerId = Customer.id
                    where exists(select * from TaskUploadQueueItem where TaskUploadQueueItem.taskId = Task.id)
                    order by lower(Task.name)
    """)
    abstract fun taskDataSyncItemList(): Flowable<List<TaskDataSyncItem>>

    /**
     * Removes tasks that are not NORMAL or were completed before minCompletionDate. It does so
     * only when no queued change, record or comment still refers to them, so no such row is left
     * pointing at a missing task.
     */
    @Query("""delete from Task
            where (status <> 'NORMAL' or (not Task.completionDate is null and Task.completionDate < :minCompletionDate))
            and not exists (select * from TaskUploadQueueItem where taskId = Task.id)
            and not exists (select * from TaskRecord where taskId = Task.id)
            and not exists (select * from TaskComment where taskId = Task.id)""")
    abstract fun deleteOutdated(minCompletionDate: LocalDate)

    /**
     * A backup stays as long as its task has any queued change; once the last change is dequeued,
     * the next call drops it.
     */
    @Query("delete from TaskBackup where not exists (select * from TaskUploadQueueItem where taskId = TaskBackup.id)")
    abstract fun deleteBackupsForNonQueuedTasks()

    /**
     * Matches the current id only; an id kept just in oldId deletes nothing.
     */
    @Query("delete from Task where id = :id")
    abstract fun delete(id: Long)
}
