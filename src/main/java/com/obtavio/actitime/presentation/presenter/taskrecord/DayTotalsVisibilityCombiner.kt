/*
 * Builds three visibility flags, each of which requires the first flag to be true.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.Optional
import io.reactivex.functions.Function3

internal object DayTotalsVisibilityCombiner
    : Function3<Boolean, Int, Optional<Int>, Array<Boolean>> {
    // The result is (editing, editing with a positive count, editing with a present limit); when
    // not editing all three are false.
    override fun apply(t1: Boolean, t2: Int, t3: Optional<Int>): Array<Boolean> {
        val editing = t1
        val exceedsDayTotal = editing && t2 > 0
        val exceedsDayLimit = editing && t3.value != null
        return arrayOf(editing, exceedsDayTotal, exceedsDayLimit)
    }
}
