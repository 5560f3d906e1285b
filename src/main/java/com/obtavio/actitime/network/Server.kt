/*
 * Declares the operations the app calls on a remote server: session and login state, capability
 * checks, lookups by id, revision-based fetches and the submission of local changes. Most fetches
 * come in pairs per entity, an initial or active call and an Updates call, each taking
 * lastKnownRevision and portionSize and returning a DataPortion.
 */
package com.obtavio.actitime.network

import org.threeten.bp.LocalDate

interface Server {
	val loginResult: LoginResult?

	var redirectUrl: String?

	val serverVersion: String?

	val serverBuild: String?

	val contextName: String?

	val usedLoginServiceVersion: Int

	val usedSyncServiceVersion: Int

	/**
	 * These three checks take a sync service version as an argument, beside same-named no-argument
	 * properties below, so a caller can test a version other than usedSyncServiceVersion.
	 */
	fun supportsNewLeaveTypeIcons(usedSyncServiceVersion: Int): Boolean

	fun supportsWorkflowStatuses(usedSyncServiceVersion: Int): Boolean

	fun supportsModifyingTaskStatuses(usedSyncServiceVersion: Int): Boolean

	/**
	 * Returns nothing, so the only way this call can report a failure is by throwing.
	 */
	fun requireSession()

	/**
	 * Returns ids rather than beans, unlike the ById lookups that follow.
	 */
	fun getUnavailableTaskIds(taskIdsInQuestion: List<Long>): List<Long>

	fun getProjectsByIds(ids: List<Long>): List<ProjectBean>

	fun getTasksByIds(ids: List<Long>): List<TaskBean>

	/**
	 * Task comments come back as a TaskCommentsResultBean rather than a DataPortion, and this
	 * variant also narrows the fetch to the given task ids.
	 */
	fun getTaskCommentsByTaskIds(taskIds: List<Long>, lastKnownRevision: Long, portionSize: Int): TaskCommentsResultBean

	fun getCustomersByIds(ids: List<Long>): List<CustomerBean>

	fun getLeaveTypesByIds(ids: List<Long>): List<LeaveTypeBean>

	fun getBillingTypesByIds(ids: List<Long>): List<BillingTypeBean>

	fun getTaskCommentUpdates(lastKnownRevision: Long, portionSize: Int): TaskCommentsResultBean

	fun getAssignmentUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<AssignmentBean>

	fun getActiveProjects(lastKnownRevision: Long, portionSize: Int): DataPortion<ProjectBean>

	fun getProjectUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<ProjectBean>

	/**
	 * Both task fetches take an earliestCompletionDate besides revision and portion size; this one
	 * also restricts the fetch to one projectId.
	 */
	fun getProjectTasks(projectId: Long, earliestCompletionDate: LocalDate, lastKnownRevision: Long, portionSize: Int): DataPortion<TaskBean>

	fun getTasks(earliestCompletionDate: LocalDate, lastKnownRevision: Long, portionSize: Int): DataPortion<TaskBean>

	fun getTaskUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<TaskBean>

	fun getActiveCustomers(lastKnownRevision: Long, portionSize: Int): DataPortion<CustomerBean>

	fun getCustomerUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<CustomerBean>

	/**
	 * The record fetches take an oldestTimeTrackDate, while their Updates counterparts take only
	 * revision and portion size.
	 */
	fun getLeaveRecords(oldestTimeTrackDate: LocalDate, lastKnownRevision: Long, portionSize: Int): DataPortion<LeaveRecordBean>

	fun getLeaveRecordUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<LeaveRecordBean>

	fun getTTRecords(oldestTimeTrackDate: LocalDate, lastKnownRevision: Long, portionSize: Int): DataPortion<TTRecordBean>

	fun getTTRecordUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<TTRecordBean>

	fun getOvertime(oldestTimeTrackDate: LocalDate, lastKnownRevision: Long, portionSize: Int): DataPortion<OvertimeRecordBean>

	fun getOvertimeUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<OvertimeRecordBean>

	fun getLockUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<LocksBean>

	fun getApproveUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<ApprovalBean>

	fun getActiveBillingTypes(lastKnownRevision: Long, portionSize: Int): DataPortion<BillingTypeBean>

	fun getBillingTypeUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<BillingTypeBean>

	fun getActiveLeaveTypes(lastKnownRevision: Long, portionSize: Int): DataPortion<LeaveTypeBean>

	fun getLeaveTypeUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<LeaveTypeBean>

	fun getUserSchedule(dateFrom: LocalDate, dateTo: LocalDate): List<Int>

	/**
	 * currentRevisions, workflowStatuses, userInfo and generalSettings are non-null properties, so
	 * an implementation must yield a value or throw on every read.
	 */
	val currentRevisions: Revisions

	val workflowStatuses: WorkflowStatusesResultBean

	fun modifyWorkflowStatusesOfTasks(workflowStatusIdsOfTasksMap: Map<Long, Long>): List<ModifyResult>

	/**
	 * Submits and task modification take lastKnownRevision and return a result list, whereas
	 * createTasks and both comment calls take no revision.
	 */
	fun submitLeaveRecords(records: List<LeaveRecordBean>, lastKnownRevision: Long): List<LeaveSubmitResult>

	fun submitTTRecords(records: List<TTRecordBean>, lastKnownRevision: Long): List<TTSubmitResult>

	fun modifyTasks(tasks: List<TaskBean>, lastKnownRevision: Long): List<ModifyResult>

	fun createTasks(tasks: List<TaskBean>): List<CreateResult>

	fun submitOvertimeRecords(records: List<OvertimeRecordBean>, lastKnownRevision: Long): List<OvertimeSubmitResult>

	fun modifyTaskComments(comments: List<TaskCommentBean>): List<ModifyResult>

	fun createTaskComments(comments: List<TaskCommentBean>): List<CreateResult>

	val userInfo: UserInfoBean
	val generalSettings: GeneralSettingsBean

	/**
	 * Returns a single ModifyResult, unlike the batch modify calls, which return lists.
	 */
	fun updateUserProfileInfo(profileInfo: ProfileInfoBean): ModifyResult

	fun sendLoginInfo(usernameOrEmail: String): ResetPasswordResult

	/**
	 * No-argument capability flags; the first three mirror the version-taking functions above.
	 */
	val supportsNewLeaveTypeIcons: Boolean
	val supportsWorkflowStatuses: Boolean
	val supportsModifyingTaskStatuses: Boolean
	val supportsTaskComments: Boolean
	val supportsUserSchedule: Boolean
	val supportsLocks: Boolean
	val supportsUserProfile: Boolean
	val supportsOvertime: Boolean
	val supportsApproves: Boolean

	/**
	 * Returns nothing, so the call itself gives the caller no completion signal.
	 */
	fun asyncLogout()
}
