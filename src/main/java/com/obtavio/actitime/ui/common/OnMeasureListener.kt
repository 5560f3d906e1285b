/*
 * Callback that a view invokes with itself at the start of each measure pass.
 */
package com.obtavio.actitime.ui.common

import android.view.View

interface OnMeasureListener {

    fun onMeasure(view: View)

}
