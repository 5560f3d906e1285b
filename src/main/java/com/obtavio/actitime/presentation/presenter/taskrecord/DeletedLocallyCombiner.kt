/*
 * Gives true only when both flags are false, otherwise false.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.BiFunction

internal object DeletedLocallyCombiner
    : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(t1: Boolean, t2: Boolean) = !t1 && !t2
}
