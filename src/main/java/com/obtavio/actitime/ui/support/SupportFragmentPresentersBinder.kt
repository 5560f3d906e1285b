/*
 * Connects SupportFragment to the MVP library. It reports a single LOCAL presenter field named
 * "presenter", which the library uses to get a SupportPresenter and then assign it to the
 * fragment.
 */
package com.obtavio.actitime.ui.support

import com.obtavio.actitime.presentation.presenter.support.SupportPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `SupportFragment$$PresentersBinder` : PresenterBinder<SupportFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<SupportFragment>> {
        val presenters = ArrayList<PresenterField<SupportFragment>>()
        presenters.add(presenterBinder())

        return presenters
    }

    inner class presenterBinder : PresenterField<SupportFragment>("presenter", PresenterType.LOCAL, null, SupportPresenter::class.java) {

        override fun bind(fragment: SupportFragment, presenter: MvpPresenter<*>) {
            // The cast expects a SupportPresenter, which is the only type providePresenter
            // creates.
            fragment.presenter = presenter as SupportPresenter
        }

        override fun providePresenter(fragment: SupportFragment): MvpPresenter<*> {
            // Each call builds a new presenter with no arguments.
            return SupportPresenter()
        }
    }
}
