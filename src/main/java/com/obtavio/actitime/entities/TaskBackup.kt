/*
 * A Room table stores a copy of a task's editable fields. Each row uses the task's id as its
 * primary key and embeds EditableTaskFields, so its columns match the task's editable columns. The
 * project, type of work and workflow status references in those fields are foreign keys, and each
 * is indexed.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * A copy of the editable fields of the task with the same id.
 */
@Entity(foreignKeys = [
            ForeignKey(entity = Task::class, childColumns = ["id"], parentColumns = ["id"]),
            ForeignKey(entity = Project::class, childColumns = ["projectId"], parentColumns = ["id"]),
            ForeignKey(entity = TypeOfWork::class, childColumns = ["typeOfWorkId"], parentColumns = ["id"]),
            ForeignKey(entity = WorkflowStatus::class, childColumns = ["workflowStatusId"], parentColumns = ["id"])
        ],
        indices = arrayOf(Index(value = ["projectId"]), Index(value = ["typeOfWorkId"]),
                Index(value = ["workflowStatusId"])))
/**
 * The id is both the primary key and a foreign key to Task.id, so a task has at most one backup,
 * and inserting a backup needs an existing task with that id.
 */
data class TaskBackup(@PrimaryKey val id: Long, @Embedded val fields: EditableTaskFields)
