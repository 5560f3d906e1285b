/*
 * Turns settings, user info and an approval status into an (approved, rejected) flag pair for a
 * timesheet day.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.Approval
import com.obtavio.actitime.entities.GeneralSettings
import io.reactivex.functions.Function3

internal object ApprovalStatusCombiner : Function3<GeneralSettings, DayPresenter.ShortUserInfo, Approval.Status, Pair<Boolean, Boolean>> {

    override fun apply(
            generalSettings: GeneralSettings,
            shortUserInfo: DayPresenter.ShortUserInfo,
            approvalStatus: Approval.Status
    ): Pair<Boolean, Boolean> {
        // Both flags stay false unless approvals are on in the settings and required for this
        // user; when they are, APPROVED gives (true, false) and REJECTED gives (false, true).
        val isApprovalEnabled = generalSettings.ttApprovalsEnabled && shortUserInfo.requiresTTApproval
        return Pair(
                isApprovalEnabled && approvalStatus == Approval.Status.APPROVED,
                isApprovalEnabled && approvalStatus == Approval.Status.REJECTED
        )
    }

}
