/*
 * For example, test(0) is true and test(-1) is false, so negative values never reach later
 * operators.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import io.reactivex.functions.Predicate

/**
 * Lets through only non-negative values
 */

object ScrollDownVisibleFilter : Predicate<Int> {

    override fun test(commentsCount: Int): Boolean {
        return commentsCount >= 0
    }

}
