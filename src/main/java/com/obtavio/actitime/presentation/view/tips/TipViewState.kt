/*
 * Queues TipView.setData calls so a tip page that attaches or is recreated later receives the last
 * data shown. setData wraps all seven arguments in SetDataCommand, registers it in mViewCommands,
 * pushes it to each attached view, then calls afterApply; a replay re-runs apply on the new view.
 */
package com.obtavio.actitime.presentation.view.tips

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `TipView$$State`: MvpViewState<TipView>(), TipView {
    override fun setData(
        titleResId: Int?,
        titleParams: List<Any>?,
        descriptionResId: Int,
        bgImageResId: Int,
        imageResId: Int?,
        serverAddress: String?,
        showGetStartedButton: Boolean
    ) {
        val command = SetDataCommand(
            titleResId,
            titleParams,
            descriptionResId,
            bgImageResId,
            imageResId,
            serverAddress,
            showGetStartedButton
        )
        // With AddToEndSingleStrategy, registering this command replaces any earlier setData
        // entry, so only the newest tip data is replayed.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setData(
                titleResId,
                titleParams,
                descriptionResId,
                bgImageResId,
                imageResId,
                serverAddress,
                showGetStartedButton
            )
        }

        mViewCommands.afterApply(command)
    }

    /**
     * titleParams is stored as given rather than copied, so a replay uses whatever that list holds
     * at replay time.
     */
    inner class SetDataCommand(
        val titleResId: Int?,
        val titleParams: List<Any>?,
        val descriptionResId: Int,
        val bgImageResId: Int,
        val imageResId: Int?,
        val serverAddress: String?,
        val showGetStartedButton: Boolean
    ) :
        ViewCommand<TipView>("setData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: TipView) {
            view.setData(
                titleResId,
                titleParams,
                descriptionResId,
                bgImageResId,
                imageResId,
                serverAddress,
                showGetStartedButton
            )
        }
    }


}
