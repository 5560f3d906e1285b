/*
 * Lets a Boolean through only when it is true.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Predicate

object TaskRecordPredicate : Predicate<Boolean> {
    override fun test(it: Boolean) = it
}
