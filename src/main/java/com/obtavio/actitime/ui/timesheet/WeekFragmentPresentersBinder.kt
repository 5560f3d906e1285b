/*
 * Connects WeekFragment's presenter property to the MVP library. It declares one LOCAL presenter
 * field under the name "presenter". It creates that presenter through the fragment's own provider,
 * so the "date" argument is used. It then assigns the instance back into the fragment.
 */
package com.obtavio.actitime.ui.timesheet

import com.obtavio.actitime.presentation.presenter.timesheet.WeekPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `WeekFragment$$PresentersBinder` : PresenterBinder<WeekFragment>() {
    override fun getPresenterFields() =
        ArrayList<PresenterField<WeekFragment>>().apply { add(presenterBinder()) }

    inner class presenterBinder : PresenterField<WeekFragment>(
        "presenter",
        PresenterType.LOCAL, null, WeekPresenter::class.java
    ) {
        override fun bind(thisFragment: WeekFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the field is declared with WeekPresenter's class and created
            // by provideDayPresenter.
            thisFragment.presenter = presenter as WeekPresenter
        }

        /**
         * Uses the fragment's factory method, which builds the presenter for the page's date.
         */
        override fun providePresenter(thisFragment: WeekFragment) = thisFragment.provideDayPresenter()
    }
}
