/*
 * Passes a boolean through unchanged, so a filter keeps only true values.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Predicate

internal object IsEditingPredicate
    : Predicate<Boolean> {
    override fun test(it: Boolean) = it
}
