/*
 * Room DAO for task comments and their upload queue, used by the sync code to track which comments
 * wait for upload, which are in conflict and which are soft-deleted. A comment is queued while a
 * TaskCommentUploadQueueItem row carries its id, and the list and count queries show that as
 * isSyncing or as pending updates. Conflicts live in the comment's own `conflict` column, and
 * changeTaskCommentId keeps the previous id in oldId so later lookups by either id still match.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.TaskComment
import com.obtavio.actitime.entities.TaskCommentUploadQueueItem
import com.obtavio.actitime.entities.tuples.TaskCommentTuple
import com.obtavio.actitime.entities.tuples.datasync.TaskCommentConflictTuple
import com.obtavio.actitime.entities.tuples.datasync.TaskCommentUpdateTuple
import io.reactivex.Flowable

@Dao
abstract class TaskCommentDao: UploadQueueItemDao<TaskCommentUploadQueueItem> {
    @Query("select * from TaskCommentUploadQueueItem")
    abstract override fun getUploadQueue(): List<TaskCommentUploadQueueItem>

    @Insert
    abstract override fun enqueue(item: TaskCommentUploadQueueItem)

    /**
     * Queues a comment by id alone, building the queue row for the inherited enqueue.
     */
    fun enqueue(taskCommentId: Long)  = enqueue(TaskCommentUploadQueueItem(taskCommentId))

    @Delete
    abstract override fun dequeue(item: TaskCommentUploadQueueItem)

    /**
     * Removes every queue row for this comment id, unlike the inherited dequeue, which takes a row
     * object.
     */
    @Query("delete from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = :taskCommentId")
    abstract fun dequeue(taskCommentId: Long)

    /**
     * Room turns the count into true when at least one comment of any task is queued.
     */
    @Query("select count(*) from TaskCommentUploadQueueItem")
    abstract fun isQueued(): Boolean

    @Query("select count(*) from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = :taskCommentId")
    abstract fun isQueuedForUpload(taskCommentId: Long): Boolean

    /**
     * REPLACE overwrites a row with the same primary key instead of failing, and the returned Long
     * is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun  insertOrReplace(taskComment: TaskComment): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entities: List<TaskComment>)

    /**
     * Deleted comments are kept when they carry a conflict. The inner join drops comments whose
     * author has no User row, and Room re-emits the list when the tables change.
     */
    @Query("""select
        TaskComment.id as id,
        TaskComment.creationTimestamp as creationTimestamp,
        TaskComment.updatedTimestamp as updatedTimestamp,
        TaskComment.text as text,
        TaskComment.userId as authorId,
        User.firstName as authorFirstName,
        User.lastName as authorLastName,
        TaskComment.`conflict` as `conflict`,
        exists(select * from TaskCommentUploadQueueItem where TaskComment.id = TaskCommentUploadQueueItem.taskCommentId) as isSyncing,
        TaskComment.oldId as oldId,
        TaskComment.deleted as isDeleted
        from TaskComment
        inner join User on User.id = TaskComment.userId
        where TaskComment.taskId = :taskId and (TaskComment.deleted = 0 or TaskComment.`conflict` is not null)
        order by TaskComment.creationTimestamp""")
    abstract fun getNotDeletedFlowable(taskId: Long): Flowable<List<TaskCommentTuple>>

    @Query("""select
        TaskComment.id as id,
        TaskComment.creationTimestamp as creationTimestamp,
        TaskComment.updatedTimestamp as updatedTimestamp,
        TaskComment.text as text,
        TaskComment.userId as authorId,
        User.firstName as authorFirstName,
        User.lastName as authorLastName,
        TaskComment.`conflict` as `conflict`,
        exists(select * from TaskCommentUploadQueueItem where TaskComment.id = TaskCommentUploadQueueItem.taskCommentId) as isSyncing,
        TaskComment.oldId as oldId,
        TaskComment.deleted as isDeleted
        from TaskComment
        inner join User on User.id = TaskComment.userId
        where TaskComment.taskId = :taskId
        order by TaskComment.creationTimestamp""")
    /**
     * Same columns as getNotDeletedFlowable but without the deleted or conflict filter.
     */
    abstract fun getAllFlowable(taskId: Long): Flowable<List<TaskCommentTuple>>

    @Query("select * from TaskComment where id = :taskCommentId")
    abstract fun get(taskCommentId: Long): TaskComment?

    @Query("select * from TaskComment")
    abstract fun getAll(): List<TaskComment>

    /**
     * Zero takes part in the comparison, so the result is never above 0. For example, ids 7 and -3
     * with all oldIds null give min(-3, 0) = -3, and an empty table gives 0.
     */
    @Query("select min(coalesce(min(id), 0), coalesce(min(oldId), 0)) from TaskComment")
    abstract fun getLowestIdOrOldIdOrZero(): Long

    /**
     * Soft delete: the row stays and only its deleted flag is set.
     */
    @Query("update TaskComment set deleted = 1 where id = :taskCommentId")
    abstract fun markDeleted(taskCommentId: Long)

    /**
     * Matches a comment by its current id or by the id it had before changeTaskCommentId,
     * returning null when neither matches.
     */
    @Query("select * from TaskComment where TaskComment.id = :taskCommentId or TaskComment.oldId = :taskCommentId")
    abstract fun getByIdOrOldId(taskCommentId: Long): TaskComment?

    @Query("delete from TaskComment where id in (:ids)")
    abstract fun delete(ids: List<Long>)

    /**
     * Removes comments whose task is missing or has status UNAVAILABLE or DELETED, but keeps any
     * comment still queued for upload.
     */
    @Query("""delete from TaskComment where (
            not exists(select * from Task where TaskComment.taskId = Task.id)
            or exists (select * from Task where TaskComment.taskId = Task.id and (Task.status = 'UNAVAILABLE' or Task.status = 'DELETED')))
        and not exists (select * from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = TaskComment.id)""")
    abstract fun deleteOutdated()

    /**
     * Uses the same filter as getNotDeletedFlowable, but counts without the User join.
     */
    @Query("select count(*) from TaskComment where taskId = :taskId and (TaskComment.deleted = 0 or TaskComment.`conflict` is not null)")
    abstract fun getConflictOrNotDeletedCommentsCountFlowable(taskId: Long): Flowable<Int>

    @Query("delete from TaskComment where `conflict` is not null and taskId = :taskId")
    abstract fun deleteConflictTaskComments(taskId: Long)

    /**
     * Run this before deleteConflictTaskComments, because its exists subquery finds queue rows
     * through the conflicted comment rows, which that call deletes.
     */
    @Query("delete from TaskCommentUploadQueueItem where exists (select * from TaskComment where TaskComment.id = TaskCommentUploadQueueItem.taskCommentId and TaskComment.taskId = :taskId and TaskComment.`conflict` is not null)")
    abstract fun deleteConflictTaskCommentUploadQueueItems(taskId: Long)

    /**
     * Moves all comments of one task id to another.
     */
    @Query("update TaskComment set taskId = :newTaskId where taskId = :oldTaskId")
    abstract fun updateTaskIds(oldTaskId: Long, newTaskId: Long)

    /**
     * Passing null clears the conflict.
     */
    @Query("update TaskComment set `conflict` = :conflict where id = :id")
    abstract fun setTaskCommentConflict(id: Long, conflict: Conflict?)

    @Query("select count(*) from TaskComment where `conflict` is not null")
    abstract fun taskCommentsConflictsCountFlowable(): Flowable<Int>

    @Query("select count(*) from TaskComment where `conflict` is not null")
    abstract fun taskCommentsConflictsCount(): Int

    /**
     * Example: a row with id -2 becomes id 57 with oldId -2, so getByIdOrOldId(-2) still finds it.
     */
    @Query("update TaskComment set id = :newId, oldId = :oldId where id = :oldId")
    abstract fun changeTaskCommentId(oldId: Long, newId: Long)

    @Query("""select TaskComment.taskId as taskId,
        count(TaskComment.taskId) as count,
        Task.name as taskName,
        Project.name as projectName,
        Customer.name as customerName,
        WorkflowStatus.id as workflowStatusId,
        WorkflowStatus.colorId as workflowStatusColorId,
        WorkflowStatus.isCompleted as workflowStatusIsCompleted
        from TaskComment
        inner join Task on Task.id = TaskComment.taskId
        left join Project on Project.id = Task.projectId
        left join Customer on Customer.id = Project.customerId
        left join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id
        where TaskComment.`conflict` is not null group by TaskComment.taskId""")
    /**
     * One row per task that has conflicted comments, with their count. The left joins leave the
     * names and status columns null when no match is found, while the inner join on Task drops
     * comments whose task is missing.
     */
    abstract fun taskCommentConflictsFlowable(): Flowable<List<TaskCommentConflictTuple>>

    @Query("""select TaskComment.taskId as taskId,
        count(TaskComment.taskId) as count,
        Task.name as taskName,
        Project.name as projectName,
        Customer.name as customerName,
        WorkflowStatus.id as workflowStatusId,
        WorkflowStatus.colorId as workflowStatusColorId,
        WorkflowStatus.isCompleted as workflowStatusIsCompleted
        from TaskComment
        inner join Task on TaskComment.taskId = Task.id
        left join Project on Project.id = Task.projectId
        left join Customer on Customer.id = Project.customerId
        left join WorkflowStatus on Task.workflowStatusId = WorkflowStatus.id
        where exists(select * from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = TaskComment.id) and TaskComment.`conflict` is null
        group by Task.id""")
    /**
     * One row per task with queued comments that have no conflict; count is the number of such
     * comments in that task.
     */
    abstract fun taskCommentUpdatesFlowable(): Flowable<List<TaskCommentUpdateTuple>>

    @Query("""select count(TaskComment.id) from TaskComment
        where exists (select * from TaskCommentUploadQueueItem where TaskCommentUploadQueueItem.taskCommentId = TaskComment.id) and TaskComment.`conflict` is null""")
    /**
     * Exists counts each queued, non-conflicted comment once, even if it has several queue rows.
     */
    abstract fun taskCommentsUpdatesCountFlowable(): Flowable<Int>
}
