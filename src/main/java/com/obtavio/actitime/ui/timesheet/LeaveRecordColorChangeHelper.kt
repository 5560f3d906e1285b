package com.obtavio.actitime.ui.timesheet

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

// Returns the shape layer underneath the ripple so its color can be changed.
object LeaveRecordColorChangeHelper : (Drawable) -> GradientDrawable {

    override fun invoke(drawable: Drawable): GradientDrawable {
        val rippleDrawable = drawable as RippleDrawable
        // Layer 0 must be a GradientDrawable; any other background shape throws ClassCastException
        // here.
        return rippleDrawable.getDrawable(0) as GradientDrawable
    }
}
