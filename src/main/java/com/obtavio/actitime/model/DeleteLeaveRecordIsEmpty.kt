/*
 * Emptiness test for a leave record using isMinutesEmpty. The comment plays no part.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.LeaveRecord

private object DeleteLeaveRecordIsEmpty : (LeaveRecord) -> Boolean {
        override fun invoke(it: LeaveRecord): Boolean {
            return it.isMinutesEmpty()
        } }
