/*
 * A (View) -> Unit callback that shows the held text view if the held text is non-empty and hides
 * it otherwise; the view argument is ignored.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View
import android.widget.TextView

import com.obtavio.actitime.ui.common.setVisibility

internal class TextHeightEndAction(private val view: TextView, private val text: String) : (View) -> Unit {
    override fun invoke(it: View) {
        view.setVisibility(text.isNotEmpty())
    }
}
