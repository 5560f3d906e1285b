package com.obtavio.actitime.entities

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

/**
 * Stores the fields of a task which we need locally.
 * Editable fields are stored in [EditableTaskFields], which is also embedded in [TaskBackup].
 *
 * @param id Negative if the task exists only locally.
 * @param editableFields What the user can edit in the UI.
 */
@Entity(
        foreignKeys = [
            ForeignKey(entity = Project::class, childColumns = ["projectId"], parentColumns = ["id"]),
            ForeignKey(entity = TypeOfWork::class, childColumns = ["typeOfWorkId"], parentColumns = ["id"]),
            ForeignKey(entity = WorkflowStatus::class, childColumns = ["workflowStatusId"], parentColumns = ["id"])
        ],
        indices = [
            Index(value = ["projectId"]),
            Index(value = ["typeOfWorkId"]),
            Index(value = ["oldId"]),
            Index(value = ["workflowStatusId"])
        ])
/**
 * projectId, typeOfWorkId and workflowStatusId are columns of the embedded EditableTaskFields. The
 * foreign keys and indices here apply to those flattened columns.
 */
data class Task(
        @PrimaryKey override val id: Long,
        val status: EntityStatus,
        val creationTimestamp: Instant?,
        val conflict: Conflict?,
        @Embedded val editableFields: EditableTaskFields,
        val oldId: Long? = null,
        val undefinedNumber: Int? = null,
        val isCommentsLoaded: Boolean,
        val completionDate: LocalDate? = null,
        val workflowStatusFromCreationNotSaved: Boolean = false
) : IdEntity {
    /**
     * Delegates to the companion function so a bare id and a loaded Task are judged by the same
     * rule.
     */
    val isLocalOnly get() = isLocalOnly(id)
    companion object {
        // Only negative ids are local; zero and positive ids count as known to the server.
        fun isLocalOnly(id: Long) = id < 0
    }
}
