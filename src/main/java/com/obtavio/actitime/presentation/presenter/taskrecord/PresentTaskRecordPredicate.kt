/*
 * Passes an Optional only when it holds a task record, so later steps can read its value.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TaskRecord

import io.reactivex.functions.Predicate

object PresentTaskRecordPredicate : Predicate<Optional<TaskRecord>> {
    override fun test(it: Optional<TaskRecord>) = it.value != null
}
