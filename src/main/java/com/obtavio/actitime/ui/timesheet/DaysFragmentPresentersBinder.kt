/*
 * Connects DaysFragment to the MVP library's presenter handling. It reports a single LOCAL
 * presenter field named "presenter" of type DaysPresenter, gets the instance from the fragment's
 * providePresenter, and assigns it back to the fragment's field.
 */
package com.obtavio.actitime.ui.timesheet

import com.obtavio.actitime.presentation.presenter.timesheet.DaysPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `DaysFragment$$PresentersBinder` : PresenterBinder<DaysFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<DaysFragment>> {
        val presenterFields = ArrayList<PresenterField<DaysFragment>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder: PresenterField<DaysFragment>("presenter", PresenterType.LOCAL, null, DaysPresenter::class.java) {
        override fun bind(target: DaysFragment, presenter: MvpPresenter<*>) {
            // The cast holds because this field declares DaysPresenter as its presenter class.
            target.presenter = presenter as DaysPresenter
        }


        override fun providePresenter(delegateTarget: DaysFragment): MvpPresenter<*> = delegateTarget.providePresenter()

    }

}
