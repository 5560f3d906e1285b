/*
 * Tells the MVP delegate which presenter fields BottomTimerPanel has and how to fill them. There
 * is exactly one such field, mPresenter, of WEAK type.
 */
package com.obtavio.actitime.ui.timer

import com.obtavio.actitime.presentation.presenter.timer.BottomTimerPanelPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `BottomTimerPanel$$PresentersBinder` : PresenterBinder<BottomTimerPanel>() {
    override fun getPresenterFields(): MutableList<PresenterField<BottomTimerPanel>> {
        val presenters = ArrayList<PresenterField<BottomTimerPanel>>()
        presenters.add(mPresenterBinder())
        return presenters
    }

    /**
     * The null argument means no tag is given here for this presenter field.
     */
    inner class mPresenterBinder : PresenterField<BottomTimerPanel>("mPresenter", PresenterType.WEAK, null, BottomTimerPanelPresenter::class.java) {
        override fun bind(target: BottomTimerPanel, presenter: MvpPresenter<*>) {
            // The cast holds only because providePresenter creates BottomTimerPanelPresenter.
            target.mPresenter = presenter as BottomTimerPanelPresenter
        }

        /**
         * Builds a new presenter each time one is requested; any reuse is left to the delegate.
         */
        override fun providePresenter(delegateTag: BottomTimerPanel): MvpPresenter<*> = BottomTimerPanelPresenter()
    }
}
