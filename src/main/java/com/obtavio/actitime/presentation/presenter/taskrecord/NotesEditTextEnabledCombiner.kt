/*
 * Enabled only when the first flag is false and either the text is non-empty or the second flag is
 * true.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.Function3

internal object NotesEditTextEnabledCombiner
    : Function3<Boolean, Boolean, String, Boolean> {
    override fun apply(
        t1: Boolean,
        t2: Boolean,
        t3: String
    ) = !t1 && (t3.isNotEmpty() || t2)
}
