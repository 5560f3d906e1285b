/*
 * A ConstraintLayout that notifies an optional listener on every measure pass, before its own
 * measuring runs, so the listener still sees the previous measured size.
 */
package com.obtavio.actitime.ui.common

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

class MeasureListenerConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
		ConstraintLayout(context, attrs, defStyle) {
	var onMeasureListener: OnMeasureListener? = null

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		onMeasureListener?.onMeasure(this)
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
	}
}
