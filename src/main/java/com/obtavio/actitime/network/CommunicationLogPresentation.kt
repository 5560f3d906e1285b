/*
 * Renders values into compact one-line strings for a communication log. The public of dispatches
 * on the runtime type. Plain values get short forms, lists and maps are wrapped in parentheses,
 * and each recognised bean or result type has a private formatter that prints selected fields
 * inside brackets. Those formatters call of again for nested values, so booleans, dates, nulls and
 * lists render the same way at every depth. Anything not matched prints as a question mark.
 */
package com.obtavio.actitime.network

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

object CommunicationLogPresentation {
    /**
     * Matching is by runtime type in the order listed, and the first match wins. For example, null
     * gives -, true gives 1, a list of 1 and null gives (1,-), and an unrecognised object gives ?.
     */
    fun of(obj: Any?): String =
        when (obj) {
            null -> "-"
            is String -> obj
            is Number -> obj.toString()
            is Boolean -> if (obj) "1" else "0"
            is List<*> -> ofList(obj)
            is Map<*, *> -> ofMap(obj)
            is LocalDate -> ofDate(obj)
            is Revisions -> ofRevisions(obj)
            is DataPortion<*> -> ofDataPortion(obj)
            is AssignmentBean -> ofAssignmentBean(obj)
            is CreateResult -> ofCreateResult(obj)
            is ModifyResult -> ofModifyResult(obj)
            is TTSubmitResult -> ofTTSubmitResult(obj)
            is LeaveSubmitResult -> ofLeaveSubmitResult(obj)
            is OvertimeSubmitResult -> ofOvertimeSubmitResult(obj)
            is GeneralSettingsBean -> ofGeneralSettings(obj)
            is UserInfoBean -> ofUserInfo(obj)
            is CustomerBean -> ofCustomerBean(obj)
            is ProjectBean -> ofProjectBean(obj)
            is TaskBean -> ofTaskBean(obj)
            is BillingTypeBean -> ofBillingTypeBean(obj)
            is LeaveTypeBean -> ofLeaveTypeBean(obj)
            is TTRecordBean -> ofTTRecordBean(obj)
            is LeaveRecordBean -> ofLeaveRecordBean(obj)
            is OvertimeRecordBean -> ofOvertimeRecordBean(obj)
            is LocksBean -> ofLocksBean(obj)
            is ApprovalBean -> ofApprovalBean(obj)
            else -> "?"
        }

    private fun ofList(list: List<*>): String =
        if (list.isEmpty())
            "()"
        else
            StringBuilder().run {
                append("(")
                list.forEach { append(of(it)); append(",") }
                // Each element is followed by a comma, and the final comma is then overwritten
                // with the closing parenthesis, so for elements 1 and a the builder holds (1,a,
                // and becomes (1,a). The empty case is handled first because otherwise the opening
                // parenthesis would be the character overwritten, leaving a lone ).
                setCharAt(length - 1, ')')
                toString()
            }

    private fun ofMap(map: Map<*, *>): String =
        if (map.isEmpty())
            "()"
        else
            StringBuilder().run {
                append("(")
                // Entries print as key:value in the map's iteration order, each side through of,
                // so a map from 1 to true yields (1:1).
                map.forEach { append(of(it.key)); append(":"); append(of(it.value)); append(",") }
                setCharAt(length - 1, ')')
                toString()
            }

    /**
     * Prints eight digits, year then month then day, with no separators; a new formatter is built
     * on each call.
     */
    private fun ofDate(date: LocalDate): String =
        DateTimeFormatter.ofPattern("yyyyMMdd").format(date)

    /**
     * Fourteen revision numbers are printed in a fixed order, space separated inside brackets. The
     * values carry no labels, so their meaning comes only from this position order.
     */
    private fun ofRevisions(revisions: Revisions): String =
        """[%d %d %d %d %d %d %d %d %d %d %d %d %d %d]""".format(
            revisions.generalSettingsRevision,
            revisions.userInfoRevision,
            revisions.assignmentsRevision,
            revisions.customersRevision,
            revisions.projectsRevision,
            revisions.billingTypesRevision,
            revisions.tasksRevision,
            revisions.ttRecordsRevision,
            revisions.leaveTypesRevision,
            revisions.leaveRecordsRevision,
            revisions.invertedDaysRevision,
            revisions.approvesRevision,
            revisions.locksRevision,
            revisions.overtimeRevision)

    /**
     * Prints the portion's objects, its latest revision and its lastPortion value, the outer two
     * through of, so a list of objects appears in parentheses and a boolean lastPortion appears as
     * 1 or 0.
     */
    private fun ofDataPortion(dataPortion: DataPortion<*>): String =
        """[%s:%d:%s]""".format(
            of(dataPortion.objects),
            dataPortion.latestRevision,
            of(dataPortion.lastPortion))

    private fun ofAssignmentBean(assignmentUpdate: AssignmentBean): String =
        """[%d:%s]""".format(
            assignmentUpdate.projectId,
            of(assignmentUpdate.assigned))

    /**
     * The result formatters print resultCode with %s, so it appears through its toString, followed
     * by ids or a date.
     */
    private fun ofCreateResult(createResult: CreateResult): String =
        """[%s:%d:%d]""".format(
            createResult.resultCode,
            createResult.oldId,
            createResult.newId)

    private fun ofModifyResult(modifyResult: ModifyResult): String =
        """[%s:%d]""".format(
            modifyResult.resultCode,
            modifyResult.id)

    private fun ofTTSubmitResult(ttSubmitResult: TTSubmitResult): String =
        """[%s:%d:%s]""".format(
            ttSubmitResult.resultCode,
            ttSubmitResult.taskId,
            of(ttSubmitResult.date))

    private fun ofLeaveSubmitResult(leaveSubmitResult: LeaveSubmitResult): String =
        """[%s:%s]""".format(
            leaveSubmitResult.resultCode,
            of(leaveSubmitResult.date))

    private fun ofOvertimeSubmitResult(overtimeSubmitResult: OvertimeSubmitResult): String =
        """[%s:%s]""".format(
            overtimeSubmitResult.resultCode,
            of(overtimeSubmitResult.date))

    /**
     * Every field here passes through of, so booleans show as 1 or 0 and a null field shows as -.
     */
    private fun ofGeneralSettings(generalSettings: GeneralSettingsBean): String =
        """[%s:%s:%s]""".format(
            of(generalSettings.maximumMinutesPerDay),
            of(generalSettings.leaveTrackingEnabled),
            of(generalSettings.futureWorkingTimeTrackingEnabled))

    /**
     * workdayDuration is printed directly with %d, while every permission flag goes through of.
     */
    private fun ofUserInfo(userInfo: UserInfoBean): String =
        """[%d:%s:%s:%s:%s:%s]""".format(
            userInfo.workdayDuration,
            of(userInfo.canAccessAllProjects),
            of(userInfo.canManageCustomers),
            of(userInfo.canManageProjects),
            of(userInfo.canManageTasks),
            of(userInfo.canSubmitTT))

    private fun ofCustomerBean(customerBean: CustomerBean): String =
        """[%d:%s:%s:%s]""".format(
            customerBean.id,
            of(customerBean.deleted),
            of(customerBean.unavailable),
            of(customerBean.archived))

    private fun ofProjectBean(projectBean: ProjectBean): String =
        """[%d:%s:%s:%s:%d]""".format(
            projectBean.id,
            of(projectBean.deleted),
            of(projectBean.unavailable),
            of(projectBean.archived),
            projectBean.customerId)

    private fun ofTaskBean(taskBean: TaskBean): String =
        """[%d:%s:%s:%s:%d:%d]""".format(
            taskBean.id,
            of(taskBean.deleted),
            of(taskBean.unavailable),
            of(taskBean.completed),
            taskBean.projectId,
            taskBean.billingTypeId)

    private fun ofBillingTypeBean(billingTypeBean: BillingTypeBean): String =
        """[%d:%s:%s:%s:%d]""".format(
            billingTypeBean.id,
            of(billingTypeBean.deleted),
            of(billingTypeBean.archived),
            of(billingTypeBean.default),
            billingTypeBean.position)

    private fun ofLeaveTypeBean(leaveTypeBean: LeaveTypeBean): String =
        """[%d:%s:%s:%s:%d:%d]""".format(
            leaveTypeBean.id,
            of(leaveTypeBean.deleted),
            of(leaveTypeBean.archived),
            of(leaveTypeBean.planned),
            leaveTypeBean.position,
            leaveTypeBean.iconId)

    /**
     * The comment text itself is never logged, only whether it is non-empty, shown as 1 or 0, with
     * null counting as empty.
     */
    private fun ofTTRecordBean(ttRecordBean: TTRecordBean): String =
        """[%d:%s:%d:%s]""".format(
            ttRecordBean.taskId,
            of(ttRecordBean.date),
            ttRecordBean.spent,
            of(!ttRecordBean.comment.isNullOrEmpty()))

    private fun ofLeaveRecordBean(leaveRecordBean: LeaveRecordBean): String =
        """[%s:%d:%d]""".format(
            of(leaveRecordBean.date),
            leaveRecordBean.typeId,
            leaveRecordBean.time)

    private fun ofOvertimeRecordBean(overtimeRecordBean: OvertimeRecordBean): String =
        """[%s:%d]""".format(
            of(overtimeRecordBean.date),
            overtimeRecordBean.time)

    /**
     * The lock map is rendered through ofMap, so its entries appear as (key:value,...) after the
     * lockTillDate.
     */
    private fun ofLocksBean(locksBean: LocksBean): String =
        """[%s:%s]""".format(
            of(locksBean.lockTillDate),
            of(locksBean.locks.map))

    /**
     * Status is printed as a number, and the date uses the yyyyMMdd form from ofDate.
     */
    private fun ofApprovalBean(approvalBean: ApprovalBean): String =
        """[%s:%d]""".format(
            of(approvalBean.date),
            approvalBean.status)
}
