package com.obtavio.actitime.ui.timesheet

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

// Returns the shape layer underneath the ripple so its color can be changed.
object TaskColorChangeHelper : (Drawable) -> GradientDrawable {

    override fun invoke(drawable: Drawable): GradientDrawable {
        val rippleDrawable = drawable as RippleDrawable
        // Casts fail unless the background is a RippleDrawable whose layer 0 is a
        // GradientDrawable.
        return rippleDrawable.getDrawable(0) as GradientDrawable
    }
}
