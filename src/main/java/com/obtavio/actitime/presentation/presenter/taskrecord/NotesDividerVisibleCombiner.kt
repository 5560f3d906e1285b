/*
 * Shows the notes divider whenever the notes text is non-empty or the notes field has focus.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import io.reactivex.functions.BiFunction

internal object NotesDividerVisibleCombiner
    : BiFunction<String, Boolean, Boolean> {
    override fun apply(normalizedTruncatedNotes: String, isNotesEditTextFocused: Boolean) =
        normalizedTruncatedNotes.isNotEmpty() || isNotesEditTextFocused
}
