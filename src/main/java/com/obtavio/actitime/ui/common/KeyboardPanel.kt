/*
 * A RelativeLayout that inflates a two-button panel and exposes each button's text, the left
 * button's icon and both click actions as properties. The buttons are looked up by id on every
 * access, so the properties only work after the init block has inflated the layout.
 */
package com.obtavio.actitime.ui.common

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.Button
import android.widget.RelativeLayout
import com.obtavio.actitime.R

class KeyboardPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
	@DrawableRes
	var leftDrawableRes: Int? = null
		set(value) {
			field = value
			// Null removes the left compound drawable; otherwise the drawable is placed on the
			// left side at its intrinsic size.
			findViewById<Button>(R.id.leftButton)
					.setCompoundDrawablesWithIntrinsicBounds(
							value?.let { ContextCompat.getDrawable(context, it) },
							null,
							null,
							null
					)
		}

	var rightButtonText: CharSequence
		get() = findViewById<Button>(R.id.rightButton).text ?: ""
		set(value) {
			findViewById<Button>(R.id.rightButton).text = value
			findViewById<Button>(R.id.rightButton).setVisibility(value.isNotEmpty())
		}

	var leftButtonText: CharSequence
		get() = findViewById<Button>(R.id.leftButton).text ?: ""
		set(value) {
			findViewById<Button>(R.id.leftButton).text = value
			findViewById<Button>(R.id.leftButton).setVisibility(value.isNotEmpty())
		}

	var rightButtonOnClickListener: () -> Unit = {}
	var leftButtonOnClickListener: () -> Unit = {}

	init {
		inflate(context, R.layout.keyboard_panel, this)

		// Each click reads the listener property at that moment rather than capturing the lambda,
		// so a handler assigned later takes effect without rewiring.
		findViewById<Button>(R.id.leftButton).setOnClickListener { leftButtonOnClickListener.invoke() }
		findViewById<Button>(R.id.rightButton).setOnClickListener { rightButtonOnClickListener.invoke() }
	}
}
