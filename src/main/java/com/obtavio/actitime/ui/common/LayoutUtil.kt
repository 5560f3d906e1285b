/*
 * Layout measurement and padding helpers. The instance reads the status bar height from the
 * activity's resources, while the companion sets padding selectively and reads the screen width
 * from the window's default display.
 */
package com.obtavio.actitime.ui.common

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

class LayoutUtil(private val activity: Activity) {
	fun statusBarHeight(): Int {
		// Looks up the platform's status_bar_height dimen by name in the android package and
		// converts it to whole pixels.
		val statusBarHeightResourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
		return activity.resources.getDimensionPixelSize(statusBarHeightResourceId)
	}

	companion object {
		/**
		 * Each null side keeps the view's current padding; left and right map to start and end, so
		 * they swap under a right-to-left layout.
		 */
		fun setPadding(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
			view.setPaddingRelative(
					left ?: view.paddingStart,
					top ?: view.paddingTop,
					right ?: view.paddingEnd,
					bottom ?: view.paddingBottom
			)
		}

		fun screenWidth(view: View): Int {
			val wm = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
			val metrics = DisplayMetrics()
			wm.defaultDisplay.getMetrics(metrics)

			return metrics.widthPixels
		}
	}
}
