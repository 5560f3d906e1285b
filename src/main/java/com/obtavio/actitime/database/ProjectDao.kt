/*
 * Stores Project rows and moves them through statuses. Calling markAllNormalProjectsUnavailable
 * and then markProjectsNormal leaves only the listed ids NORMAL.
 * deleteNonNormalOrArchivedProjectsWithoutTasks then removes the others, plus archived ones,
 * unless a Task row still refers to them.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.tuples.ProjectListItem

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

@Dao
abstract class ProjectDao : EntityStatusDao<Project> {

    /**
     * Wraps the list query so observers get an emission even when no project has the id.
     */
    fun projectByIdFlowable(id: Long): Flowable<Optional<Project>> {

        return _projectListByIdFlowable(id).map { Optional(it) }

    }

    @Query("select * from Project where id = :id")
    protected abstract fun _projectListByIdFlowable(id: Long): Flowable<List<Project>>

    @Query("update Project set status = 'UNAVAILABLE' where status = 'NORMAL'")
    abstract fun markAllNormalProjectsUnavailable()

    @Query("select * from Project where status = :status")
    abstract override fun getByStatus(status: EntityStatus): List<Project>

    /**
     * Ids that are not in the table are ignored, and an empty list changes nothing.
     */
    @Query("update Project set status = 'NORMAL' where id in (:projectIds)")
    abstract fun markProjectsNormal(projectIds: List<Long>)

    /**
     * A project referenced by any Task row is kept, even when it is unavailable or archived.
     */
    @Query("delete from Project where (status <> 'NORMAL' or archived = 1) and not exists (select * from Task where projectId = Project.id)")
    abstract fun deleteNonNormalOrArchivedProjectsWithoutTasks()

    @Query("select * from Project where id = :id")
    abstract fun getById(id: Long): Project?

    @Query("select count(*) from Project where id = :id")
    abstract fun exists(id: Long): Boolean

    /**
     * Per project, counts only NORMAL tasks that are uncompleted or completed on or after
     * minCompletionDate; a task finished the day before is left out. The left join keeps projects
     * without such tasks at task_count 0. Names sort ignoring case.
     */
    @Query("select Project.id as id, Project.name as name,\n" +
            "            count(case when (Task.completionDate is null or Task.completionDate >= :minCompletionDate) and Task.status = 'NORMAL' then 1 else null end) as task_count\n" +
            "            from Project left outer join Task on Project.id = Task.projectId\n" +
            "            left outer join WorkflowStatus on WorkflowStatus.id = Task.workflowStatusId\n" +
            "            where Project.customerId = :customerId and Project.archived = 0 and Project.status = 'NORMAL'\n" +
            "            group by Project.id order by lower(Project.name)")
    abstract fun normalActiveProjectItemListByCustomerIdFlowable(customerId: Long,
                                                                 minCompletionDate: LocalDate): Flowable<List<ProjectListItem>>

    /**
     * REPLACE removes the existing row with the same key before inserting the new one.
     */
    @Insert(onConflict = REPLACE)
    abstract fun insertOrReplace(entity: Project)

}
