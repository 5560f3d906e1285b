/*
 * Watches the window's visible display frame on each measure pass. Any change fires the general
 * callback, and a height change larger than 150 dp fires the increase or decrease callback.
 */
package com.obtavio.actitime.ui.common

import android.graphics.Rect
import android.view.View

class OnMeasureListenerHelper(
    val onWindowVisibleDisplayFrameChangeChanged: ((Rect) -> Unit)? = null,
    val onWindowVisibleDisplayHeightHighlyIncreased: ((Rect) -> Unit)? = null,
    val onWindowVisibleDisplayHeightHighlyDecreased: ((Rect) -> Unit)? = null
) : OnMeasureListener {

    private var treshhold: Int = 0
    private var windowVisibleDisplayFrameRect: Rect? = null

    override fun onMeasure(view: View) {
        // Resolved on the first measure, since dp conversion needs the view's resources.
        if (treshhold == 0) {
            treshhold = MeasureUtil.dp(150, view.resources)
        }

        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        if (rect != windowVisibleDisplayFrameRect) {
            onWindowVisibleDisplayFrameChangeChanged?.invoke(rect)
            // Skipped on the first frame because nothing is stored yet; e.g. a height going from
            // 1200 to 2000 px with a 394 px threshold fires the increase.
            windowVisibleDisplayFrameRect?.let {
                if (rect.height() - it.height() > treshhold) {
                    onWindowVisibleDisplayHeightHighlyIncreased?.invoke(rect)
                }

                if (it.height() - rect.height() > treshhold) {
                    onWindowVisibleDisplayHeightHighlyDecreased?.invoke(rect)
                }
            }
            windowVisibleDisplayFrameRect = rect
        }
    }

}
