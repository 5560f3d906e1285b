/*
 * Converts between the sync server's network beans and the app's entity classes, with one
 * stateless function per type and direction. Server deletion and availability flags become an
 * EntityStatus, zero ids become null, missing strings become empty, and durations change from bean
 * minutes to entity seconds and back. The object also picks the revision counter for a given
 * Revision.Type and maps server result-code strings to Conflict values. No mutable state is
 * shared, and the functions can be called in any order; the only shared value is a fixed fallback
 * completion date.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Approval
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.Customer
import com.obtavio.actitime.entities.EditableTaskFields
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveType
import com.obtavio.actitime.entities.Lock
import com.obtavio.actitime.entities.LockTill
import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.ProfileInfo
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.TaskComment
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.TypeOfWork
import com.obtavio.actitime.entities.User
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.network.ApprovalBean
import com.obtavio.actitime.network.BillingTypeBean
import com.obtavio.actitime.network.CustomerBean
import com.obtavio.actitime.network.GeneralSettingsBean
import com.obtavio.actitime.network.LeaveRecordBean
import com.obtavio.actitime.network.LeaveTypeBean
import com.obtavio.actitime.network.LocksBean
import com.obtavio.actitime.network.OvertimeRecordBean
import com.obtavio.actitime.network.ProfileInfoBean
import com.obtavio.actitime.network.ProjectBean
import com.obtavio.actitime.network.Revisions
import com.obtavio.actitime.network.TTRecordBean
import com.obtavio.actitime.network.TaskBean
import com.obtavio.actitime.network.TaskCommentBean
import com.obtavio.actitime.network.UserBean
import com.obtavio.actitime.network.UserInfoBean
import com.obtavio.actitime.network.WorkflowStatusBean

import java.util.Calendar

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

object SyncConverters {

    /**
     * Fallback completion date for a task the server reports as completed without giving a date,
     * so that completed tasks still carry a non-null date.
     */
    private val longAgo = LocalDate.of(2000, 1, 1)

    /**
     * The deleted flag is checked before unavailable, so a bean with both flags set becomes
     * DELETED. A null name or description becomes an empty string.
     */
    fun customerBeanToEntity(bean: CustomerBean) = with(bean) {
        Customer(
            id = this.id,
            status = when {
                this.deleted -> EntityStatus.DELETED
                this.unavailable -> EntityStatus.UNAVAILABLE
                else -> EntityStatus.NORMAL
            },
            name = this.name ?: "",
            creationTimestamp = this.creationTimestamp,
            archived = this.archived,
            description = this.description ?: ""
        )
    }

    /**
     * Same status precedence as customers. A customerId of 0 means the project has no customer and
     * is stored as null.
     */
    fun projectBeanToEntity(bean: ProjectBean) = with(bean) {
        Project(
            id = this.id,
            status = when {
                this.deleted -> EntityStatus.DELETED
                this.unavailable -> EntityStatus.UNAVAILABLE
                else -> EntityStatus.NORMAL
            },
            customerId = if (this.customerId != 0L) this.customerId else null,
            name = this.name ?: "",
            creationTimestamp = this.creationTimestamp,
            archived = this.archived,
            description = this.description ?: ""
        )
    }

    /**
     * A billing type becomes a TypeOfWork. Only the deleted flag is consulted, so a type of work
     * is never UNAVAILABLE.
     */
    fun billingTypeBeanToEntity(bean: BillingTypeBean) = with(bean) {
        TypeOfWork(
            id = this.id,
            status = if (this.deleted) EntityStatus.DELETED else EntityStatus.NORMAL,
            name = this.name ?: "",
            archived = this.archived,
            rate = this.rate,
            position = this.position,
            isDefault = this.default
        )
    }

    /**
     * Status is set to NORMAL whatever the bean contains, and the name is passed through without a
     * fallback to an empty string.
     */
    fun workflowStatusBeanToEntity(bean: WorkflowStatusBean) = with(bean) {
        WorkflowStatus(
            id = this.id,
            name = this.name,
            colorId = this.colorId,
            isCompleted = this.completed,
            position = this.position,
            status = EntityStatus.NORMAL,
        )
    }

    /**
     * A missing icon id falls back to 2, and a missing name becomes an empty string.
     */
    fun leaveTypeBeanToEntity(bean: LeaveTypeBean) = with(bean) {
        LeaveType(
            id = this.id,
            status = if (this.deleted) EntityStatus.DELETED else EntityStatus.NORMAL,
            name = this.name ?: "",
            iconId = this.iconId ?: 2,
            position = this.position,
            archived = this.archived,
            planned = this.planned
        )
    }

    /**
     * Project and type-of-work ids of 0 become null. The task always starts with no conflict and
     * with its comments marked as not loaded.
     */
    fun taskBeanToEntity(bean: TaskBean) = with(bean) {
        Task(
            id = this.id,
            status = when {
                this.deleted -> EntityStatus.DELETED
                this.unavailable -> EntityStatus.UNAVAILABLE
                else -> EntityStatus.NORMAL
            },
            creationTimestamp = this.creationTimestamp,
            conflict = null,
            editableFields = EditableTaskFields(
                projectId = if (this.projectId != 0L) this.projectId else null,
                typeOfWorkId = if (this.billingTypeId != 0L) this.billingTypeId else null,
                name = this.name ?: "",
                estimatedTime = this.estimatedTime,
                deadlineDate = this.deadlineDate,
                description = this.description ?: "",
                // without a workflow status the server only reports completion: -2 completed, -1 open
                workflowStatusId = when {
                    // A null workflow status id requires completed to be non-null, or the !!
                    // throws; for example, completed = true gives -2. An id of 0 means no status
                    // and is stored as null.
                    this.workflowStatusId == null -> if (this.completed!!) -2L else -1L
                    this.workflowStatusId == 0L -> null
                    else -> this.workflowStatusId
                }
            ),
            isCommentsLoaded = false,
            completionDate = when {
                // A completed task with no date gets longAgo (2000-01-01). A date sent by the
                // server is kept, and an open task without a date keeps null.
                this.completionDate == null && this.completed == true -> longAgo
                else -> this.completionDate
            }
        )
    }

    /**
     * Project and type-of-work ids must both be set, or the !! calls throw. The completed value is
     * taken from the workflowStatus argument, not from the task.
     */
    fun taskToBean(task: Task, workflowStatus: WorkflowStatus) = with(task) {
        TaskBean(
            id,
            editableFields.projectId!!,
            editableFields.typeOfWorkId!!,
            editableFields.name,
            creationTimestamp,
            false,
            false,
            workflowStatus.isCompleted,
            editableFields.estimatedTime,
            editableFields.deadlineDate,
            editableFields.description,
            editableFields.workflowStatusId,
            completionDate
        )
    }

    /**
     * Bean minutes become entity seconds; for example, spent = 90 gives 5400. A null comment
     * becomes an empty string.
     */
    fun ttRecordBeanToEntity(bean: TTRecordBean) = with(bean) {
        TaskRecord(this.date, this.taskId, this.spent * 60L, this.comment ?: "", null)
    }

    /**
     * Leave time is converted from minutes to seconds in the same way: time = 480 gives 28800.
     */
    fun leaveRecordBeanToEntity(bean: LeaveRecordBean) = with(bean) {
        LeaveRecord(this.date, this.typeId, this.time * 60L, null)
    }

    /**
     * A negative time yields null instead of a record, so callers get a nullable result. Overtime
     * stays in minutes, unlike task and leave records.
     */
    fun overtimeRecordBeanToEntity(bean: OvertimeRecordBean) = with(bean) {
        if (this.time >= 0) OvertimeRecord(this.date, this.time, null) else null
    }

    /**
     * Seconds go back to minutes by integer division, which drops any remainder: 5430 seconds
     * gives 90 minutes and loses 30 seconds.
     */
    fun taskRecordToBean(record: TaskRecord) = with(record) {
        TTRecordBean(this.date, this.taskId, (this.seconds / 60).toInt(), this.comment)
    }

    /**
     * Integer division truncates here too: 59 seconds becomes 0 minutes.
     */
    fun leaveRecordToBean(record: LeaveRecord) = with(record) {
        LeaveRecordBean(this.date, this.leaveTypeId, (this.seconds/60).toInt())
    }

    /**
     * Overtime minutes are copied unchanged, matching the unconverted value in
     * overtimeRecordBeanToEntity.
     */
    fun overtimeRecordToBean(record: OvertimeRecord) = with(record) {
        OvertimeRecordBean(this.date, this.minutes)
    }

    /**
     * Status codes 1 to 3 map to explicit states. Any other value, including 0, is treated as
     * NOT_READY.
     */
    fun approvalBeanToEntity(bean: ApprovalBean) = with(bean) {
        Approval(
            this.date,
            when (this.status) {
                1 -> Approval.Status.READY_FOR_APPROVAL
                2 -> Approval.Status.APPROVED
                3 -> Approval.Status.REJECTED
                else -> Approval.Status.NOT_READY
            }
        )
    }

    /**
     * Each map entry becomes a Lock keyed by the entry's key. A true value puts it in the locked
     * list and false in the unlocked list. A null lockTillDate gives a null LockTill.
     */
    fun lockBeanToEntity(bean: LocksBean): LocksWithLockTill {
        val locked = mutableListOf<Lock>()
        val unlocked = mutableListOf<Lock>()
        bean.locks.map.forEach {
            when {
                it.value -> locked.add(Lock(it.key))
                else -> unlocked.add(Lock(it.key))
            }
        }
        return LocksWithLockTill(
            bean.lockTillDate?.let { LockTill(it) },
            locked,
            unlocked
        )
    }

    /**
     * The when is exhaustive over Revision.Type, so adding an enum constant breaks compilation
     * until a branch is added here.
     */
    fun revisionByType(type: Revision.Type, revisions: Revisions): Long = with(revisions) {
        when (type) {
            Revision.Type.CUSTOMERS -> this.customersRevision
            Revision.Type.PROJECTS -> this.projectsRevision
            Revision.Type.TYPES_OF_WORK -> this.billingTypesRevision
            Revision.Type.TASKS -> this.tasksRevision
            Revision.Type.TASK_RECORDS -> this.ttRecordsRevision
            Revision.Type.LEAVE_TYPES -> this.leaveTypesRevision
            Revision.Type.LEAVE_RECORDS -> this.leaveRecordsRevision
            Revision.Type.ASSIGNMENTS -> this.assignmentsRevision
            // Overtime, approvals, locks, workflow statuses and task comments have nullable
            // revisions on the bean, and a missing one reads as 0.
            Revision.Type.OVERTIME -> this.overtimeRevision ?: 0L
            Revision.Type.APPROVES -> this.approvesRevision ?: 0L
            Revision.Type.LOCKS -> this.locksRevision ?: 0L
            Revision.Type.GENERAL_SETTINGS -> this.generalSettingsRevision
            Revision.Type.USER_INFO -> this.userInfoRevision
            Revision.Type.INVERTED_DAYS -> this.invertedDaysRevision
            Revision.Type.WORKFLOW_STATUSES -> this.workflowStatusesRevision ?: 0L
            Revision.Type.TASK_COMMENTS -> this.taskCommentsRevision ?: 0L
        }
    }

    /**
     * Arguments are positional, so their order must match the GeneralSettings constructor. The
     * nullable feature flags default to false.
     */
    fun generalSettingsBeanToEntity(bean: GeneralSettingsBean) = with(bean) {
        GeneralSettings(
            maximumMinutesPerDay,
            leaveTrackingEnabled,
            futureWorkingTimeTrackingEnabled,
            firstLevelSingularForm,
            firstLevelPluralForm,
            secondLevelSingularForm,
            secondLevelPluralForm,
            thirdLevelSingularForm,
            thirdLevelPluralForm,
            defaultWorkdayDuration,
            overtimeEnabled ?: false,
            ttApprovalsEnabled ?: false,
            ttLocksEnabled ?: false,
            /* week start day uses Calendar numbering, where 1 is Sunday */
            when (weekStartDay?.takeIf { it in 1..7 } ?: Calendar.getInstance().firstDayOfWeek) {
                // A null week start day, or one outside 1..7, falls back to the device Calendar's
                // first day of week. For example, 2 gives MONDAY, while 9 uses the locale default.
                // The else branch covers only a value outside 1..7.
                1 -> DayOfWeek.SUNDAY
                2 -> DayOfWeek.MONDAY
                3 -> DayOfWeek.TUESDAY
                4 -> DayOfWeek.WEDNESDAY
                5 -> DayOfWeek.THURSDAY
                6 -> DayOfWeek.FRIDAY
                7 -> DayOfWeek.SATURDAY
                else -> DayOfWeek.SUNDAY
            },
            taskWorkflowEnabled ?: false
        )
    }

    /**
     * The leading arguments are positional, so their order must match the UserInfo constructor. A
     * missing hire date becomes LocalDate.MIN, so every date counts as on or after it.
     */
    fun userInfoBeanToEntity(bean: UserInfoBean) = with(bean) {
        UserInfo(
            workdayDuration,
            canAccessAllProjects,
            canManageCustomers,
            canManageProjects,
            canManageTasks,
            canSubmitTT,
            profileInfo = this.email?.let {
                // A profile is built only when an email is present, and then the name fields and
                // the notification flag must all be non-null, or the !! calls throw.
                ProfileInfo(
                    it,
                    this.firstName!!,
                    this.middleInitial!!,
                    this.lastName!!,
                    this.receiveProfileChangesNotification!!
                )
            },
            overtimeStatus = when (overtimeLevel) {
                // Overtime levels 0 to 3 map to known modes. Any other level becomes UNSUPPORTED
                // instead of failing.
                0 -> UserInfo.OvertimeStatus.DISABLED
                1 -> UserInfo.OvertimeStatus.AUTO_HIDDEN
                2 -> UserInfo.OvertimeStatus.AUTO_VISIBLE
                3 -> UserInfo.OvertimeStatus.MANUAL
                else -> UserInfo.OvertimeStatus.UNSUPPORTED
            },
            enabledInAP = enabledInAP ?: false,
            hireDate = hireDate ?: LocalDate.MIN,
            requiresTTApproval = requiresTTApproval ?: false
        )
    }

    /**
     * Copies the five profile fields into the bean in constructor order, with no conversion.
     */
    fun profileInfoEntityToBean(profileInfo: ProfileInfo) = with(profileInfo) {
        ProfileInfoBean(
            this.email, this.firstName, this.middleInitial, this.lastName,
            this.receiveProfileChangesNotification
        )
    }

    /**
     * "ok" maps to null, meaning no conflict. Matching is exact and case-sensitive, and any
     * unrecognised code becomes UNKNOWN.
     */
    fun syncResultCodeToConflict(syncResultCode: String) = when (syncResultCode) {
        "ok" -> null
        "error_concurrent_modification" -> Conflict.CONCURRENT_MODIFICATION
        "error_customer_archived" -> Conflict.CUSTOMER_ARCHIVED
        "error_project_archived" -> Conflict.PROJECT_ARCHIVED
        "error_billing_type_archived" -> Conflict.TYPE_OF_WORK_ARCHIVED
        "error_project_does_not_exist" -> Conflict.PROJECT_DOES_NOT_EXIST
        "error_billing_type_does_not_exist" -> Conflict.TYPE_OF_WORK_DOES_NOT_EXIST
        "error_task_completed" -> Conflict.TASK_COMPLETED
        "error_too_long_name" -> Conflict.TOO_LONG_NAME
        "error_too_long_description" -> Conflict.TOO_LONG_DESCRIPTION
        "error_no_project_management_right" -> Conflict.NO_PROJECT_MANAGEMENT_RIGHT
        "error_no_task_management_right" -> Conflict.NO_TASK_MANAGEMENT_RIGHT
        "error_future_tracking_disabled" -> Conflict.FUTURE_TRACKING_DISABLED
        "error_day_maximum_exceeded" -> Conflict.DAY_MAXIMUM_EXCEEDED
        "error_unsupported_operation" -> Conflict.UNSUPPORTED_OPERATION
        "error_no_customer_management_right" -> Conflict.NO_CUSTOMER_MANAGEMENT_RIGHT
        "error_leave_type_does_not_exist" -> Conflict.LEAVE_TYPE_DOES_NOT_EXIST
        "error_access_denied" -> Conflict.ACCESS_DENIED
        "error_workflow_status_does_not_exist" -> Conflict.WORKFLOW_STATUS_DOES_NOT_EXIST
        "error_customer_does_not_exist" -> Conflict.CUSTOMER_DOES_NOT_EXIST
        "error_task_does_not_exist" -> Conflict.TASK_DOES_NOT_EXIST
        "error_empty_name" -> Conflict.EMPTY_NAME
        "error_leave_type_archived" -> Conflict.LEAVE_TYPE_ARCHIVED
        "error_leave_type_non_planned" -> Conflict.LEAVE_TYPE_NON_PLANNED
        "error_day_is_locked" -> Conflict.DAY_IS_LOCKED
        "error_leave_tracking_to_future_disabled" -> Conflict.LEAVE_TRACKING_TO_FUTURE_DISABLED
        "error_before_hire_date" -> Conflict.BEFORE_HIRE_DATE
        "error_duplicate_name" -> Conflict.DUPLICATE_NAME
        "error_task_comment_does_not_exist" -> Conflict.TASK_COMMENT_DOES_NOT_EXIST
        else -> Conflict.UNKNOWN
    }

    /**
     * Copies only the id and the two name fields.
     */
    fun userBeanToEntity(bean: UserBean) = with(bean) {
        User(this.id, this.firstName, this.lastName)
    }

    /**
     * The last three constructor arguments are fixed at null, null and false instead of being read
     * from the bean.
     */
    fun taskCommentBeanToEntity(bean: TaskCommentBean) = with(bean) {
        TaskComment(this.id, this.taskId, this.userId, this.creationTimestamp, this.updatedTimestamp,
            this.updatedUserId, this.text, null, null, false)
    }

    /**
     * Unlike the reverse conversion, this one passes the entity's deleted flag to the server bean.
     */
    fun taskCommentToBeanEntity(taskComment: TaskComment) = with(taskComment) {
        TaskCommentBean(this.id, this.taskId, this.userId, this.creationTimestamp,
            this.updatedTimestamp, this.updatedUserId, this.text, this.deleted)
    }
}
