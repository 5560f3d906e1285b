/*
 * Adds a leave record's whole minutes to a minute total.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.Optional
import io.reactivex.functions.BiFunction

internal object DayTotalCombiner
    : BiFunction<Int, Optional<LeaveRecord>, Int> {
    // Integer division drops partial minutes: 120 plus 5430 seconds gives 120 + 90 = 210, and no
    // leave record adds zero.
    override fun apply(t1: Int, t2: Optional<LeaveRecord>) =
        t1 + ((t2.value?.seconds ?: 0L) / 60).toInt()
}
