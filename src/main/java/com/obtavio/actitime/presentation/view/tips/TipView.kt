/*
 * Describes one tip page, set in a single call: an optional title resource with format arguments,
 * description and background resources, an optional image, an optional server address and a
 * get-started button flag.
 */
package com.obtavio.actitime.presentation.view.tips

import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface TipView : BaseView {
    fun setData(
        titleResId: Int?,
        titleParams: List<Any>?,
        descriptionResId: Int,
        bgImageResId: Int,
        imageResId: Int?,
        serverAddress: String?,
        showGetStartedButton: Boolean
    )
}
