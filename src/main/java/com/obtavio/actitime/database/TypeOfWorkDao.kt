/*
 * Room data access for TypeOfWork rows, mixing Flowable queries for observers with synchronous
 * lookups and writes. Each protected list query feeds a public wrapper that wraps every emitted
 * list in Optional. Because the query returns a list, it emits an empty list when no row matches.
 * getByStatus fulfils the EntityStatusDao contract for this entity.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TypeOfWork

import io.reactivex.Flowable

@Dao
abstract class TypeOfWorkDao : EntityStatusDao<TypeOfWork> {

    @Query("select * from TypeOfWork where id = :id")
    protected abstract fun _typeOfWorkByIdListFlowable(id: Long): Flowable<List<TypeOfWork>>
    fun typeOfWorkByIdFlowable(id: Long): Flowable<Optional<TypeOfWork?>> {
        return _typeOfWorkByIdListFlowable(id).map { Optional(it) }
    }

    /**
     * Only rows with status NORMAL that are not archived, sorted by position; Room re-emits
     * whenever the TypeOfWork table changes.
     */
    @Query("select * from TypeOfWork where status = 'NORMAL' and archived = 0 order by position")
    abstract fun normalActiveTypesOfWorkFlowable(): Flowable<List<TypeOfWork>>

    /**
     * Nothing limits isDefault = 1 to one row, so the list holds every flagged row.
     */
    @Query("select * from TypeOfWork where isDefault = 1")
    protected abstract fun _defaultTypeOfWorkListFlowable(): Flowable<List<TypeOfWork>>
    fun defaultTypeOfWorkFlowable(): Flowable<Optional<TypeOfWork?>> {
        return _defaultTypeOfWorkListFlowable().map { Optional(it) }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entity: TypeOfWork)

    @Query("select * from TypeOfWork where status = :status")
    abstract override fun getByStatus(status: EntityStatus): List<TypeOfWork>

    /**
     * A row goes when it is not NORMAL or is archived, but only if no Task still references it
     * through typeOfWorkId.
     */
    @Query("delete from TypeOfWork where (status <> 'NORMAL' or archived = 1) and not exists (select * from Task where typeOfWorkId = TypeOfWork.id)")
    abstract fun deleteNonNormalOrArchivedTypesOfWorkWithoutTasks()

    /**
     * Room reads the count as a Boolean: 0 gives false, 1 or more gives true.
     */
    @Query("select count(*) from TypeOfWork where id = :id")
    abstract fun exists(id: Long): Boolean

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from TypeOfWork where id = :id")
    abstract fun getById(id: Long): TypeOfWork?
}
