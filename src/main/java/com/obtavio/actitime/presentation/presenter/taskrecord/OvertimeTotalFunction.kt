/*
 * Turns user info, a day total, a workday duration and general settings into an overtime figure,
 * which is zero unless overtime is enabled and the user's status allows it.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.UserInfo

import io.reactivex.functions.Function4

object OvertimeTotalFunction : Function4<UserInfo, Int, Int, GeneralSettings, Int> {
    override fun apply(
        userInfo: UserInfo,
        dayTotal: Int,
        workdayDuration: Int,
        generelSettings: GeneralSettings
    ): Int {
        // Only AUTO_VISIBLE and MANUAL count. Example: dayTotal 540 and workdayDuration 480 give
        // 60, while a short day gives a negative value because nothing clamps it.
        return if (generelSettings.overtimeFeatureEnabled && (userInfo.overtimeStatus == UserInfo.OvertimeStatus.AUTO_VISIBLE || userInfo.overtimeStatus == UserInfo.OvertimeStatus.MANUAL))
            dayTotal - workdayDuration
        else
            0
    }
}
