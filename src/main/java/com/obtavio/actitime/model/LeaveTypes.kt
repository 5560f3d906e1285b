/*
 * Gives database access to leave types: a fresh active-types stream on each property read, and a
 * lookup by id.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.LeaveType
import io.reactivex.Flowable

object LeaveTypes {
    val activeLeaveTypesFlowable: Flowable<List<LeaveType>>
        get() = DB.instance.leaveTypeDao.getActiveLeaveTypesFlowable()

    fun getLeaveType(leaveTypeId: Long): LeaveType? {
        return DB.instance.leaveTypeDao.getById(leaveTypeId)
    }
}
