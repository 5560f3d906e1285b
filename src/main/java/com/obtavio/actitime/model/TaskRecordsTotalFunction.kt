/*
 * Sums task records into whole minutes, truncating each record separately. For example, records of
 * 90 and 90 seconds give 1 + 1 = 2, not 3.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.entities.TaskRecord
import io.reactivex.functions.Function

private object TaskRecordsTotalFunction :
        Function<List<TaskRecord>, Int> {
    override fun apply(it: List<TaskRecord>): Int =
            it.fold(0) { acc, value -> acc + (value.seconds / 60).toInt() }
}
