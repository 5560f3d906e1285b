/*
 * Tells the MVP library how to fill DayFragment's one presenter field. getPresenterFields returns
 * a single LOCAL PresenterField whose providePresenter asks the fragment to build a DayPresenter,
 * and whose bind assigns the created presenter to the fragment's presenter property.
 */
package com.obtavio.actitime.ui.timesheet

import com.obtavio.actitime.presentation.presenter.timesheet.DayPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `DayFragment$$PresentersBinder` : PresenterBinder<DayFragment>() {

    override fun getPresenterFields(): List<PresenterField<DayFragment>> {
        val presenters = ArrayList<PresenterField<DayFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<DayFragment>(
        "presenter",
        PresenterType.LOCAL,
        null,
        DayPresenter::class.java
    ) {

        override fun bind(target: DayFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any presenter other than a DayPresenter is
            // passed in.
            target.presenter = presenter as DayPresenter
        }

        override fun providePresenter(delegateTarget: DayFragment): MvpPresenter<*> {
            return delegateTarget.provideDayPresenter()
        }

    }

}
