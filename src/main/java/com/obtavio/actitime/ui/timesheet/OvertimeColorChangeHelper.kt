package com.obtavio.actitime.ui.timesheet

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

// Returns the shape layer underneath the ripple so its color can be changed.
object OvertimeColorChangeHelper : (Drawable) -> GradientDrawable {

    override fun invoke(drawable: Drawable): GradientDrawable {
        val rippleDrawable = drawable as RippleDrawable
        // Expects a ripple whose first layer is a GradientDrawable; otherwise the cast throws.
        return rippleDrawable.getDrawable(0) as GradientDrawable
    }
}
