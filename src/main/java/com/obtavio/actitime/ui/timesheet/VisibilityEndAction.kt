/*
 * A (View) -> Unit callback that applies the stored visibility to the held text view, ignoring its
 * argument.
 */
package com.obtavio.actitime.ui.timesheet

import android.view.View
import android.widget.TextView

import com.obtavio.actitime.ui.common.setVisibility

internal class VisibilityEndAction(private val view: TextView, private val isVisible: Boolean) : (View) -> Unit {
    override fun invoke(it: View) {
        view.setVisibility(isVisible)
    }
}
