/*
 * Connects MonthFragment to its presenter for the Moxy library through a single LOCAL field named
 * "presenter" with no tag. The presenter is created by the fragment's provideMonthPresenter and
 * written back into the fragment's presenter property.
 */
package com.obtavio.actitime.ui.timesheet

import com.obtavio.actitime.presentation.presenter.timesheet.MonthPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `MonthFragment$$PresentersBinder` : PresenterBinder<MonthFragment>() {

    override fun getPresenterFields() : MutableList<PresenterField<MonthFragment>> {
        return mutableListOf(presenterBinder())
    }

    inner class presenterBinder : PresenterField<MonthFragment>("presenter", PresenterType.LOCAL, null, MonthPresenter::class.java) {

        override fun bind(fragment : MonthFragment, presenter : MvpPresenter<*>) {
            // The cast relies on the library passing in the instance that providePresenter below
            // created.
            fragment.presenter = presenter as MonthPresenter
        }

        override fun providePresenter(delegateTarget : MonthFragment) : MvpPresenter<*> {
            return delegateTarget.provideMonthPresenter()
        }
    }
}
