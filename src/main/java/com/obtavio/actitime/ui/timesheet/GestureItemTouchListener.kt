/*
 * Hooks a gesture detector into the RecyclerView's item touch chain.
 */
package com.obtavio.actitime.ui.timesheet

import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent

// Lets the gesture detector decide whether touches on the list are intercepted.
class GestureItemTouchListener internal constructor(private val gestureDetector: GestureDetector) :
        RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // The detector sees each event. A true result intercepts the gesture, so later events of
        // it go to onTouchEvent instead of the rows.
        return gestureDetector.onTouchEvent(e)
    }

    /**
     * Intercepted events are ignored here.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    /**
     * Requests from children to stop intercepting are ignored.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
