/*
 * A predicate over LeaveRecord that is true only when seconds is below zero, so a record with 0
 * seconds gives false.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.LeaveRecord
import kotlin.jvm.internal.Lambda

@Suppress("ObjectPropertyName", "ClassName")
internal object UnsyncedLeaveRecordFilter : Lambda<Boolean>(1), Function1<LeaveRecord, Boolean> {
    override fun invoke(record: LeaveRecord): Boolean = record.seconds < 0
}
