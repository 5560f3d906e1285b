/*
 * Root layout that lets the user drag the picker frame up and down with ViewDragHelper. The frame
 * moves between shown (top 0) and hidden (one full height above). Touches are intercepted only
 * when they fall inside the picker's vertical bounds. On release the panel snaps open or closed
 * depending on fling direction, and computeScroll runs the snap animation. onPanelHidden fires
 * when the panel reaches the hidden position.
 */
package com.obtavio.actitime.ui.calendar

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obtavio.actitime.R
import kotlin.math.max
import kotlin.math.min

class ChooseDateRootRelativeLayout(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Invoked each time the panel's top lands exactly at minus its measured height; it does
     * nothing by default.
     */
    var onPanelHidden: () -> Unit = {}

    private val mDragHelper: ViewDragHelper = ViewDragHelper.create(this, 1.0f, ViewDragHelperCallback())

    /**
     * Last state reported by onViewDragStateChanged; isMoving reads it to keep feeding touches to
     * the helper during a drag.
     */
    private var mDraggingState = 0

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (mDragHelper.shouldInterceptTouchEvent(event) && event.isPicker()) {
            true
        } else {
            super.onInterceptTouchEvent(event)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Once a drag or settle is under way, touches outside the picker still reach the helper so
        // the gesture can finish.
        return if (event.isPicker() || isMoving()) {
            mDragHelper.processTouchEvent(event)
            true
        } else {
            false
        }
    }

    override fun computeScroll() {
        super.computeScroll()
        // continueSettling stays true while the snap started by settleCapturedViewAt is moving, so
        // another frame is requested until it ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private fun isMoving(): Boolean = mDraggingState == ViewDragHelper.STATE_DRAGGING || mDraggingState == ViewDragHelper.STATE_SETTLING

    // True when the touch lies vertically inside the picker panel, excluding its edge pixels
    private fun MotionEvent.isPicker(): Boolean {
        val location = IntArray(2)
        findViewById<FrameLayout>(R.id.calendarsPickerFrameLayout).getLocationOnScreen(location)

        val y = location[1]
        val touchY = rawY.toInt()
        return (y + 1) <= touchY && ((y + findViewById<FrameLayout>(R.id.calendarsPickerFrameLayout).measuredHeight - 1) >= touchY)
    }

    private inner class ViewDragHelperCallback(): ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child.id == R.id.calendarsPickerFrameLayout

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Keeps top within -height..0: with a height of 300, a drag to 50 stays at 0 and one
            // to -400 stops at -300.
            return max(min(top, 0), -child.measuredHeight)
        }

        override fun getViewVerticalDragRange(child: View): Int = child.height

        override fun onViewDragStateChanged(state: Int) {
            if (state != mDraggingState) {
                mDraggingState = state
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            // A downward fling opens the panel; zero or upward velocity hides it.
            if (yvel > 0) {
                mDragHelper.settleCapturedViewAt(releasedChild.left, 0)
            } else {
                mDragHelper.settleCapturedViewAt(releasedChild.left, -releasedChild.measuredHeight)
            }

            invalidate()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            if (top == -changedView.measuredHeight) {
                onPanelHidden()
            }
        }
    }
}
