package com.obtavio.actitime.ui.timesheet

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

// Returns the shape layer underneath the ripple so its color can be changed.
object TimerButtonColorChangeHelper : (Drawable) -> GradientDrawable {

    override fun invoke(drawable: Drawable): GradientDrawable {
        val rippleDrawable = drawable as RippleDrawable
        // Same layer-0 lookup as the other color helpers; non-gradient layers throw
        // ClassCastException.
        return rippleDrawable.getDrawable(0) as GradientDrawable
    }
}
