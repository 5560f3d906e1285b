/*
 * Connects WeeksFragment's presenter property to the MVP library. It declares one LOCAL presenter
 * field named "presenter". It builds the presenter through the fragment's providePresenter, which
 * reads the "date" argument, and assigns the result back into the fragment.
 */
package com.obtavio.actitime.ui.timesheet

import com.obtavio.actitime.presentation.presenter.timesheet.WeeksPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `WeeksFragment$$PresentersBinder` : PresenterBinder<WeeksFragment>() {
    override fun getPresenterFields() =
        ArrayList<PresenterField<WeeksFragment>>().apply { add(presenterBinder()) }

    inner class presenterBinder : PresenterField<WeeksFragment>(
        "presenter",
        PresenterType.LOCAL, null, WeeksPresenter::class.java
    ) {
        override fun bind(thisFragment: WeeksFragment, presenter: MvpPresenter<*>) {
            // The cast holds because the field is declared with WeeksPresenter's class and created
            // by providePresenter.
            thisFragment.presenter = presenter as WeeksPresenter
        }

        /**
         * Delegates creation to the fragment, so the presenter starts from the date passed to
         * newInstance.
         */
        override fun providePresenter(thisFragment: WeeksFragment) = thisFragment.providePresenter()
    }
}
