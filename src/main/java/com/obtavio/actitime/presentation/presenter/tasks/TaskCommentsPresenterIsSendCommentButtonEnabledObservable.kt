/*
 * Enables sending only when the input has non-whitespace text, so a string of spaces gives false.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import io.reactivex.functions.Function

internal object TaskCommentsPresenterIsSendCommentButtonEnabledObservable: Function<String, Boolean> {
    override fun apply(it: String): Boolean {
        return it.trim().isNotEmpty()
    }
}
