/*
 * Room access to workflow statuses. The queries cover visible lists, lookup by id or by a task's
 * status, and the default open and completed statuses. Each read exists in both a blocking form
 * and a Flowable form, and the pairs share companion query constants. Removal takes two steps.
 * markAsDeleted only flags rows as DELETED. deleteOutdated later drops the flagged rows that no
 * Task or TaskBackup still uses.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.WorkflowStatus

import io.reactivex.Flowable

@Dao
abstract class WorkflowStatusDao {

    /**
     * Visible means status NORMAL, ordered by position.
     */
    @Query("select * from WorkflowStatus where status = 'NORMAL' order by position")
    abstract fun getVisibleWorkflowStatusesFlowable(): Flowable<List<WorkflowStatus>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entities: List<WorkflowStatus>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entity: WorkflowStatus)

    /**
     * Emits nothing while no row has this id.
     */
    @Query("SELECT * FROM WorkflowStatus WHERE id = :id")
    abstract fun getByIdFlowable(id: Long): Flowable<WorkflowStatus>

    @Query(GET_BY_TASK_ID_QUERY)
    abstract fun getByTaskIdFlowable(taskId: Long): Flowable<WorkflowStatus>

    @Query(DEFAULT_COMPLETED_QUERY)
    abstract fun getDefaultCompletedFlowable(): Flowable<WorkflowStatus>

    @Query(DEFAULT_QUERY)
    abstract fun getDefaultFlowable(): Flowable<WorkflowStatus>

    @Query(DEFAULT_QUERY)
    abstract fun getDefault(): WorkflowStatus

    @Query(DEFAULT_COMPLETED_QUERY)
    abstract fun getDefaultCompleted(): WorkflowStatus

    @Query(GET_BY_TASK_ID_QUERY)
    abstract fun getByTaskId(taskId: Long): WorkflowStatus

    @Query(GET_BY_ID_QUERY)
    abstract fun getById(id: Long): WorkflowStatus?

    @Query("SELECT COUNT(*) FROM WorkflowStatus WHERE id = :id")
    abstract fun isExists(id: Long): Boolean

    /**
     * True when at least one row has status UNKNOWN.
     */
    @Query("SELECT COUNT(*) FROM WorkflowStatus WHERE status = 'UNKNOWN'")
    abstract fun isUnknownExists(): Boolean

    @Query("SELECT * FROM WorkflowStatus")
    abstract fun getAll(): List<WorkflowStatus>

    /**
     * Keeps DELETED rows that any Task or TaskBackup still points to, so their references stay
     * resolvable.
     */
    @Query("""DELETE FROM WorkflowStatus WHERE status = 'DELETED'
            AND NOT EXISTS (SELECT * FROM Task WHERE Task.workflowStatusId = WorkflowStatus.id)
            AND NOT EXISTS (SELECT * FROM TaskBackup WHERE TaskBackup.workflowStatusId = WorkflowStatus.id)""")
    abstract fun deleteOutdated()

    /**
     * Soft delete: the rows stay until deleteOutdated finds them unreferenced.
     */
    @Query("UPDATE WorkflowStatus SET status = 'DELETED' WHERE id IN (:ids)")
    abstract fun markAsDeleted(ids: List<Long>)

    companion object {
        private const val GET_BY_ID_QUERY = "SELECT * FROM WorkflowStatus WHERE id = :id"
        // With a bare MIN aggregate, SQLite fills the other columns from the row holding the
        // smallest position. So this picks the first non-completed status, for example position 2
        // over position 5. Without GROUP BY, the aggregate always yields exactly one row.
        private const val DEFAULT_QUERY = """SELECT *, MIN(position)
            FROM WorkflowStatus
            WHERE `isCompleted` = 0"""
        // Same bare-MIN pattern, restricted to completed statuses.
        private const val DEFAULT_COMPLETED_QUERY = """SELECT *, MIN(position) 
            FROM WorkflowStatus 
            WHERE `isCompleted` = 1"""
        // Looks up the status id stored on the task. If the task is missing, or its
        // workflowStatusId is null, nothing matches.
        private const val GET_BY_TASK_ID_QUERY = """SELECT *
            FROM WorkflowStatus
            WHERE WorkflowStatus.id = (SELECT workflowStatusId FROM Task WHERE Task.id = :taskId) """
    }
}
