/*
 * Sets a vector drawable on an ImageView, inflated through VectorDrawableCompat with the view's
 * context resources and theme.
 */
package com.obtavio.actitime.ui.common

import android.support.annotation.DrawableRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.widget.ImageView

fun ImageView.setVectorDrawable(@DrawableRes drawableRes: Int?) {
	// A null resource id gives a null drawable, which clears the current image.
	val drawable: VectorDrawableCompat? = drawableRes?.let { VectorDrawableCompat.create(context.resources, drawableRes, context.theme) }
	setImageDrawable(drawable)
}

fun ImageView.setVectorDrawable(@DrawableRes drawableRes: Int) {
	setImageDrawable(VectorDrawableCompat.create(context.resources, drawableRes, context.theme))
}
