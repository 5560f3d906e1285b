/*
 * Extension functions on TextView. One builds a StaticLayout that lays text out within the view's
 * content width. Three replace one relative compound drawable slot with a themed vector drawable
 * and keep the other three slots.
 */
package com.obtavio.actitime.ui.common

import android.support.annotation.DrawableRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.text.Layout
import android.text.StaticLayout
import android.widget.TextView

/**
 * Width is the view width minus start and end padding, floored at 0, so an unmeasured view with
 * padding gets width 0 instead of a negative one. Extra line spacing is 0.
 */
fun TextView.measureText(text: CharSequence = getText(), aligment: Layout.Alignment): StaticLayout {
    return StaticLayout(
        text,
        paint,
        Math.max(width - paddingStart - paddingEnd, 0),
        aligment,
        lineSpacingMultiplier,
        0f,
        false
    )
}

fun TextView.setDrawableTop(@DrawableRes drawableRes: Int) {
    // compoundDrawablesRelative is ordered start, top, end, bottom, so index 1 is the slot
    // replaced here.
    val compoundDrawables = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        compoundDrawables[0],
        VectorDrawableCompat.create(context.resources, drawableRes, context.theme),
        compoundDrawables[2],
        compoundDrawables[3]
    )
}

fun TextView.setDrawableStart(@DrawableRes drawableRes: Int) {
    val compoundDrawables = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        VectorDrawableCompat.create(context.resources, drawableRes, context.theme),
        compoundDrawables[1],
        compoundDrawables[2],
        compoundDrawables[3]
    )
}

fun TextView.setDrawableEnd(@DrawableRes drawableRes: Int) {
    val compoundDrawables = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        compoundDrawables[0],
        compoundDrawables[1],
        VectorDrawableCompat.create(context.resources, drawableRes, context.theme),
        compoundDrawables[3]
    )
}
