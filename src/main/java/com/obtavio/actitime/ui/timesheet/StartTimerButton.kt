/*
 * Button that shows a start-timer icon at its start edge, choosing a disabled or an enabled vector
 * image according to the enabled state.
 */
package com.obtavio.actitime.ui.timesheet

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

import com.obtavio.actitime.R
import com.obtavio.actitime.ui.common.DrawableUtils

class StartTimerButton(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatButton(context, attrs, defStyle) {

    /**
     * Inflation with attrs alone falls back to the buttonStyle theme attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, R.attr.buttonStyle)

    constructor(context: Context) : this(context, null, 0)

    init {
        val imageDrawables = StateListDrawable().apply {
            // Both entries require the view not to be activated, so when it is activated no entry
            // matches and no icon is drawn.
            addState(intArrayOf(-android.R.attr.state_enabled, -android.R.attr.state_activated),
                    DrawableUtils.getVectorDrawable(R.drawable.ic_start_timer_disabled_24))
            addState(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_activated),
                    DrawableUtils.getVectorDrawable(R.drawable.ic_start_timer_enabled_24))
        }

        setCompoundDrawablesRelativeWithIntrinsicBounds(imageDrawables, null, null, null)

    }
}
