/*
 * Gives true only when the first flag is false and the second is true.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.BiFunction

internal object CreatedLocallyCombiner
    : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(t1: Boolean, t2: Boolean) = !t1 && t2
}
