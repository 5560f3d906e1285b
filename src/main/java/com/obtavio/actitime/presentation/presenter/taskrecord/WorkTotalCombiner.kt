package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Function3

/**
 * Example: total 100, time 5, seconds 125 gives 100 - 2 + 5 = 103.
 */
object WorkTotalCombiner : Function3<Int, Int, Long, Int> {
    // taskRecordSeconds is truncated to whole minutes before it is subtracted
    override fun apply(taskRecordsTotal: Int, time: Int, taskRecordSeconds: Long): Int =
        taskRecordsTotal - (taskRecordSeconds / 60).toInt() + time
}
