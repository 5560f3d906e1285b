/*
 * Maps a leave type list to true when it has no entries, letting streams test for emptiness.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import com.obtavio.actitime.entities.LeaveType
import io.reactivex.functions.Function

internal object LeaveTypesEmptyFunction : Function<List<LeaveType>, Boolean> {

    override fun apply(leaveTypes: List<LeaveType>): Boolean = leaveTypes.isEmpty()

}
