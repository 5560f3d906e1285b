/*
 * A ViewPager with prev and next methods that move one page with smooth scrolling, staying within
 * 0 and the adapter's count. It also takes a callback that returns a y coordinate: below it,
 * touches do not drive paging. Below that line, interception returns false, and onTouchEvent still
 * passes the event to ViewPager but reports it as unhandled.
 */
package com.obtavio.actitime.ui.timesheet

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class InfiniteViewPager : ViewPager {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Returns the y threshold in this view's coordinates; when it is null, every touch behaves
     * normally.
     */
    var getDisabledScrollingPositionCallback: (() -> Int)? = null

    fun prev() {
        val newPosition = currentItem - 1
        if (newPosition >= 0) {
            super.setCurrentItem(newPosition, true)
        }
    }

    fun next() {
        val newPosition = currentItem + 1
        // Requires an adapter to be set, because of the !! on adapter.
        if (newPosition < adapter!!.count) {
            super.setCurrentItem(newPosition, true)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (getDisabledScrollingPositionCallback != null && event.y > getDisabledScrollingPositionCallback!!()) {
            return false.also { scrollX = scrollX }
        }
        return super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (getDisabledScrollingPositionCallback != null && event.y > getDisabledScrollingPositionCallback!!()) {
            super.onTouchEvent(event)
            return false
        }
        return super.onTouchEvent(event)
    }
}
