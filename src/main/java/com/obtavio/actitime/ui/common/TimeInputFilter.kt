package com.obtavio.actitime.ui.common

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

/**
 * Rejects input that would not result in a time in the form "[-]hhhhhh:mm".
 */
internal object TimeInputFilter : InputFilter {

    /**
     * Tests the whole text as it would be after the edit. Returning "" drops the edit and null
     * keeps it, so "12:3" plus "4" passes but "12:34" plus "5" fails.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): String? {
        val resultingTxt = StringBuilder(dest)
        resultingTxt.replace(dstart, dend, source.subSequence(start, end).toString())

        if (!Pattern.compile("^-?[0-9]{0,6}:?[0-9]{0,2}\$").matcher(resultingTxt.toString()).matches()) {
            return ""
        }
        return null
    }
}
