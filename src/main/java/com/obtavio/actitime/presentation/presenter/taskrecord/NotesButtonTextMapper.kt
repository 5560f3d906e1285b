/*
 * Maps notes text to the notes button label: empty notes give add_notes, any other text gives
 * edit_note.
 */
package com.obtavio.actitime.presentation.presenter.taskrecord

import com.obtavio.actitime.R
import com.obtavio.actitime.utils.StringUtils

import io.reactivex.functions.Function

internal object NotesButtonTextMapper : Function<String, String> {
    override fun apply(notes: String): String {
        return StringUtils.getString(if (notes.isEmpty()) R.string.add_notes else R.string.edit_note)
    }
}
