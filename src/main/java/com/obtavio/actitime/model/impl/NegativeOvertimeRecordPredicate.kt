/*
 * Tests whether an overtime record holds negative minutes; zero counts as not negative.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.OvertimeRecord

internal object NegativeOvertimeRecordPredicate : (OvertimeRecord) -> Boolean {
	override fun invoke(overtimeRecord: OvertimeRecord): Boolean = overtimeRecord.minutes < 0
}
