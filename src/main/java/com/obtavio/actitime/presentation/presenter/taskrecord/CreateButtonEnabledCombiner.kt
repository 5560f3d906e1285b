/*
 * Decides whether the create button is enabled from a flag, the current record and the task data.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.model.TaskData
import io.reactivex.functions.Function3

internal object CreateButtonEnabledCombiner
    : Function3<Boolean, Optional<TaskRecord>, TaskData, Boolean> {
    // The flag must be false and the record must carry no conflict. An absent record passes, as
    // does a null project or task, since null never equals DELETED or UNAVAILABLE.
    override fun apply(
        t1: Boolean,
        t2: Optional<TaskRecord>,
        t3: TaskData
    ) = !t1 &&
        t2.value?.conflict == null &&
        t3.project?.status != EntityStatus.DELETED &&
        t3.project?.status != EntityStatus.UNAVAILABLE &&
        t3.task?.status != EntityStatus.DELETED
}
