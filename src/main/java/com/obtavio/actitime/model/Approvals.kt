/*
 * Turns the approval DAO's stream for a date into a stream of approval statuses.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Approval
import io.reactivex.Flowable
import org.threeten.bp.LocalDate

object Approvals {

    fun getApprovalStatus(date: LocalDate):  Flowable<Approval.Status> {
        // When it.value or its approvalStatus is null, NOT_READY is emitted instead.
        return  DB.instance.approvalDao.getForDate(date).map { it.value?.approvalStatus ?: Approval.Status.NOT_READY }
    }

}
