/*
 * Decides whether the record may be deleted; the last flag must always be true.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TaskRecord
import io.reactivex.functions.Function4

internal object DeletableCombiner
    : Function4<Boolean, Optional<TaskRecord>, Boolean, Boolean, Boolean> {
    // Beyond that, the first flag must be false, or the third true, or the record must have empty
    // minutes and comment; an absent record fails that last test.
    override fun apply(
        t1: Boolean,
        t2: Optional<TaskRecord>,
        t3: Boolean,
        t4: Boolean
    ) = (!t1 || t3 || t2.value?.isMinutesAndCommentEmpty() == true) && t4
}
