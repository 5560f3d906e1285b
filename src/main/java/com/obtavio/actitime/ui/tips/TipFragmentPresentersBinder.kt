/*
 * Registers TipFragment's single presenter field with the MVP library. It declares the field name
 * "presenter", the LOCAL type, a null tag and the TipPresenter class. The library creates the
 * presenter through providePresenter and stores it through bind.
 */
package com.obtavio.actitime.ui.tips

import com.obtavio.actitime.presentation.presenter.tips.TipPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `TipFragment$$PresentersBinder` : PresenterBinder<TipFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<TipFragment>> =
            mutableListOf<PresenterField<TipFragment>>().apply { add(presenterBinder()) }

    /**
     * The field name and class given here must match the property declared in TipFragment.
     */
    inner class presenterBinder : PresenterField<TipFragment>("presenter", PresenterType.LOCAL, null, TipPresenter::class.java) {
        override fun bind(fragment: TipFragment, presenter: MvpPresenter<*>?) {
            // The unchecked cast throws if the presenter is null or is not a TipPresenter.
            fragment.presenter = presenter as TipPresenter
        }

        /**
         * Delegates to the fragment so that the tip number from its arguments is used.
         */
        override fun providePresenter(fragment: TipFragment): MvpPresenter<*> = fragment.providePresenter()
    }
}
