/*
 * Maps the notes text to true exactly when the string is empty.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Function

internal object IsNotesEmptyMapper
    : Function<String, Boolean> {
    override fun apply(it: String) = it.isEmpty()
}
