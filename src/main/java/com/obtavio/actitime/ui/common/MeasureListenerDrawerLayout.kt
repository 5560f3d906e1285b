/*
 * A DrawerLayout that hands itself to an optional OnMeasureListener on every measure pass, ahead
 * of its own measuring.
 */
package com.obtavio.actitime.ui.common

import android.content.Context
import android.support.v4.widget.DrawerLayout
import android.util.AttributeSet

class MeasureListenerDrawerLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : DrawerLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    var onMeasureListener: OnMeasureListener? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Called before super.onMeasure, so the listener sees sizes from the previous pass; a null
        // listener is skipped.
        onMeasureListener?.onMeasure(this)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
