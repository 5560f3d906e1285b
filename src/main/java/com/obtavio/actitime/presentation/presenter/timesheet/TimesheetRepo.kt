/*
 * Process-wide PublishSubjects relay a leave-type pick with its date and a date whose leave is to
 * be removed; late subscribers miss earlier events.
 */
package com.obtavio.actitime.presentation.presenter.timesheet

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import org.threeten.bp.LocalDate

object TimesheetRepo {
    val onLeaveTypeClickSubject: Subject<SelectedLeave> = PublishSubject.create<SelectedLeave>()
    val onRemoveLeaveTypeClickSubject: Subject<LocalDate> = PublishSubject.create<LocalDate>()

    data class SelectedLeave(val leaveTypeId: Long, val date: LocalDate)

}
