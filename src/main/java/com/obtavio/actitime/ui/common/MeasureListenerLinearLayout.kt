/*
 * A LinearLayout that hands itself to an optional OnMeasureListener on every measure pass, then
 * measures as usual.
 */
package com.obtavio.actitime.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class MeasureListenerLinearLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    var onMeasureListener: OnMeasureListener? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The listener runs first, while measured sizes still hold the previous pass's values;
        // nothing happens when it is null.
        onMeasureListener?.onMeasure(this)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
