/*
 * Converts dp and sp sizes into pixels for the given resources.
 */
package com.obtavio.actitime.ui.common

import android.content.res.Resources
import android.util.TypedValue

object MeasureUtil {

    /**
     * Truncates: 150 dp at density 2.625 is 393.75, returned as 393.
     */
    fun dp(size: Int, resources: Resources) = (size * resources.displayMetrics.density).toInt()

    fun sp(sp: Int, resources: Resources) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        sp.toFloat(),
        resources.displayMetrics
    )

}
