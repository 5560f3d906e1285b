/*
 * Connects MonthsFragment to its presenter for the Moxy library through a single LOCAL field named
 * "presenter" with no tag. The presenter is created by the fragment's providePresenter, which
 * needs the "date" argument, and is assigned back to the fragment's presenter property.
 */
package com.obtavio.actitime.ui.timesheet

import com.obtavio.actitime.presentation.presenter.timesheet.MonthsPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `MonthsFragment$$PresentersBinder` : PresenterBinder<MonthsFragment>() {

    override fun getPresenterFields() : MutableList<PresenterField<MonthsFragment>> {
        return mutableListOf(presenterBinder())
    }

    inner class presenterBinder : PresenterField<MonthsFragment>("presenter", PresenterType.LOCAL, null, MonthsPresenter::class.java) {

        override fun bind(fragment : MonthsFragment, presenter : MvpPresenter<*>) {
            // The cast assumes the instance came from providePresenter below, which returns a
            // MonthsPresenter.
            fragment.presenter = presenter as MonthsPresenter
        }

        override fun providePresenter(delegateTarget : MonthsFragment) : MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
