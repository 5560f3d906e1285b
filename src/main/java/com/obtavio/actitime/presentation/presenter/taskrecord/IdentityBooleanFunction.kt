/*
 * Returns each Boolean unchanged, for RxJava operators that need a mapping function.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Function

object IdentityBooleanFunction : Function<Boolean, Boolean> {
    override fun apply(it: Boolean) = it
}
