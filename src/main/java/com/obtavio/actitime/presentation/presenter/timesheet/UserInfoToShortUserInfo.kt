/*
 * Reduces full user info to DayPresenter.ShortUserInfo by copying overtime status, hire date,
 * enabledInAP and requiresTTApproval positionally, in that order.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.UserInfo
import io.reactivex.functions.Function

internal object UserInfoToShortUserInfo : Function<UserInfo, DayPresenter.ShortUserInfo> {

    override fun apply(userInfo: UserInfo): DayPresenter.ShortUserInfo =
            DayPresenter.ShortUserInfo(
                    userInfo.overtimeStatus,
                    userInfo.hireDate,
                    userInfo.enabledInAP,
                    userInfo.requiresTTApproval
            )

}
