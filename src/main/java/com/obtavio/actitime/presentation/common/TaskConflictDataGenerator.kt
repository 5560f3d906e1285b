/*
 * Translates a task Conflict, together with flags describing what the user did, into ConflictData:
 * a title string resource (some with projectName as a format argument), an optional description
 * and an optional ConflictButtonState. A null conflict, or a value not matched by the when, yields
 * null. The result depends only on the arguments; no state is kept between calls. The flags mostly
 * separate a newly created task from an update, a moved task from one edited in place, and a
 * status change from other edits, and isConflictArtificial suppresses some actions.
 */
package com.obtavio.actitime.presentation.common

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.Conflict

object TaskConflictDataGenerator {

    fun getTaskConflictData(
        conflict: Conflict?,
        taskCreated: Boolean,
        taskMoved: Boolean,
        projectName: String,
        isConflictArtificial: Boolean,
        workflowStatusModified: Boolean,
        workflowStatusFromCreationNotSaved: Boolean
    ): ConflictData? {
        // Scratch holder filled inside a branch just before its ConflictData is built; branches
        // that never assign it pass null or nothing at all for the button.
        var buttonState: ConflictButtonState? = null
        // return@run leaves only the run lambda, so the ConflictData it carries becomes the value
        // of the outer return, and a null conflict skips the lambda and returns null.
        return conflict?.run {
            when (this) {
                Conflict.PROJECT_ARCHIVED -> {
                    // Worked cases: a real, unmoved update gets ROLLBACK_CHANGES; an update moved
                    // to another project with no status change gets null; the same move with a
                    // status change gets ROLLBACK_CHANGES; any created or artificial case gets
                    // null.
                    buttonState = if (!isConflictArtificial && !taskCreated && (!taskMoved || workflowStatusModified)) {
                        ConflictButtonState.ROLLBACK_CHANGES
                    } else {
                        null
                    }
                    return@run ConflictData(
                        ConflictTextData(
                            when {
                                // The checks run in order, so a created task uses the created
                                // title even if its status was also modified.
                                taskCreated -> R.string.task_created_conflict_title_project_archived
                                workflowStatusModified -> R.string.task_status_conflict_title_project_archived
                                else -> R.string.task_updated_conflict_title_project_archived
                            },
                            arrayOf<Any>(projectName)
                        ),
                        ConflictTextData(
                            if (taskCreated || taskMoved && !workflowStatusModified) {
                                // Since && binds tighter than ||, this is taskCreated or
                                // (taskMoved and not workflowStatusModified); a moved task whose
                                // status also changed falls to the roll back text.
                                R.string.please_select_another_project_for_task
                            } else {
                                R.string.please_roll_back_your_changes
                            }
                        ),
                        buttonState
                    )
                }
                // Never offers a button; only taskCreated changes the title, and the user is
                // always told to choose another project.
                Conflict.PROJECT_DOES_NOT_EXIST -> ConflictData(
                    ConflictTextData(
                        if (taskCreated) {
                            R.string.task_created_conflict_title_project_does_not_exist
                        } else {
                            R.string.task_updated_conflict_title_project_does_not_exist
                        }
                    ),
                    ConflictTextData(
                        R.string.please_select_another_project_for_task
                    ),
                    null
                )
                Conflict.ACCESS_DENIED -> {
                    // A status change on an existing task asks for a rollback; otherwise a real
                    // conflict on a created or moved task asks for another project, and any other
                    // case, such as an artificial one, has no description at all.
                    val descriptionTextData = if (!taskCreated && workflowStatusModified) {
                        ConflictTextData(R.string.please_roll_back_your_changes)
                    } else {
                        if (!isConflictArtificial && (taskCreated || taskMoved)) {
                            ConflictTextData(R.string.please_select_another_project_for_task)
                        } else {
                            null
                        }
                    }
                    // Same button rule as the archived project case.
                    buttonState = if (!isConflictArtificial && !taskCreated && (!taskMoved || workflowStatusModified)) {
                        ConflictButtonState.ROLLBACK_CHANGES
                    } else {
                        null
                    }
                    return@run ConflictData(
                        ConflictTextData(
                            when {
                                // Checked in order: with taskCreated false, taskMoved true and
                                // workflowStatusModified false, neither of the first two matches,
                                // so a moved update uses the created title.
                                !taskCreated && workflowStatusModified -> {
                                    R.string.task_status_conflict_title_project_access_denied
                                }
                                !taskCreated && !taskMoved -> {
                                    R.string.task_updated_conflict_title_project_access_denied
                                }
                                else -> {
                                    R.string.task_created_conflict_title_project_access_denied
                                }
                            },
                            arrayOf<Any>(projectName)
                        ),
                        descriptionTextData,
                        buttonState
                    )
                }
                // This case and TYPE_OF_WORK_DOES_NOT_EXIST produce identical texts and no button.
                Conflict.TYPE_OF_WORK_ARCHIVED -> ConflictData(
                    ConflictTextData(
                        R.string.task_conflict_title_type_of_work_not_available
                    ),
                    ConflictTextData(
                        R.string.task_conflict_description_type_of_work_not_available
                    ),
                    null
                )
                Conflict.TYPE_OF_WORK_DOES_NOT_EXIST -> ConflictData(
                    ConflictTextData(
                        R.string.task_conflict_title_type_of_work_not_available
                    ),
                    ConflictTextData(
                        R.string.task_conflict_description_type_of_work_not_available
                    ),
                    null
                )
                // projectName is passed as the title's format argument, and taskCreated alone
                // picks both texts.
                Conflict.DUPLICATE_NAME -> ConflictData(
                    ConflictTextData(
                        if (taskCreated) {
                            R.string.task_created_conflict_title_duplicate_name
                        } else {
                            R.string.task_updated_conflict_title_duplicate_name
                        },
                        arrayOf<Any>(projectName)
                    ),
                    ConflictTextData(
                        if (taskCreated) {
                            R.string.task_created_conflict_description_duplicate_name
                        } else {
                            R.string.task_updated_conflict_description_duplicate_name
                        }
                    ),
                    null
                )
                // This is the only case whose button is never null: HIDE_CONFLICT unless the
                // status was modified, in which case it offers a rollback.
                Conflict.TASK_DOES_NOT_EXIST -> {
                    buttonState = if (workflowStatusModified) {
                        ConflictButtonState.ROLLBACK_CHANGES
                    } else {
                        ConflictButtonState.HIDE_CONFLICT
                    }
                    return@run ConflictData(
                        ConflictTextData(
                            if (workflowStatusModified) {
                                R.string.task_status_conflict_title_does_not_exist
                            } else {
                                R.string.task_updated_conflict_title_does_not_exist
                            }
                        ),
                        ConflictTextData(
                            if (workflowStatusModified) {
                                R.string.please_roll_back_your_changes
                            } else {
                                R.string.you_cannot_edit_this_task_anymore
                            }
                        ),
                        buttonState
                    )
                }
                Conflict.NO_TASK_MANAGEMENT_RIGHT -> {
                    // Ignores taskMoved and workflowStatusModified; only real conflicts on
                    // existing tasks offer a rollback.
                    buttonState = if (!isConflictArtificial && !taskCreated) {
                        ConflictButtonState.ROLLBACK_CHANGES
                    } else {
                        null
                    }
                    return@run ConflictData(
                        ConflictTextData(
                            if (taskCreated) {
                                R.string.task_created_conflict_title_task_management_right
                            } else {
                                R.string.task_updated_conflict_title_task_management_right
                            }
                        ),
                        ConflictTextData(
                            if (taskCreated) {
                                R.string.task_created_conflict_description_task_management_right
                            } else {
                                R.string.please_roll_back_your_changes
                            }
                        ),
                        buttonState
                    )
                }
                Conflict.WORKFLOW_STATUS_DOES_NOT_EXIST -> {
                    // workflowStatusFromCreationNotSaved is consulted only here; when it is true
                    // the button resets the status to the default instead of rolling back, and the
                    // description changes to match.
                    buttonState = if (workflowStatusFromCreationNotSaved) {
                        ConflictButtonState.SET_STATUS_TO_DEFAULT
                    } else {
                        ConflictButtonState.ROLLBACK_CHANGES
                    }
                    return@run ConflictData(
                        ConflictTextData(
                            R.string.task_conflict_title_workflow_status_does_not_exist
                        ),
                        ConflictTextData(
                            if (workflowStatusFromCreationNotSaved) {
                                R.string.task_created_conflict_description_workflow_status_does_not_exist
                            } else {
                                R.string.please_roll_back_your_changes
                            }
                        ),
                        buttonState
                    )
                }
                else -> {
                    // Do nothing
                    null
                }
            }
        }
    }

}
