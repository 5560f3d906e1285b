/*
 * Tells the MVP library that ChooseDateActivity has a single presenter field and how to fill it.
 * getPresenterFields returns one field description. That field's providePresenter hands creation
 * to the activity, and its bind stores the resulting instance into the activity's presenter
 * property.
 */
package com.obtavio.actitime.ui.calendar

import com.obtavio.actitime.presentation.presenter.calendar.ChooseDatePresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

/**
 * Choose date activity presenter binder.
 */
class `ChooseDateActivity$$PresentersBinder` : PresenterBinder<ChooseDateActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<ChooseDateActivity>> {
        val presenters = mutableListOf<PresenterField<ChooseDateActivity>>()

        presenters.add(presenterBinder())

        return presenters
    }


    /**
     * Describes the field named "presenter" as LOCAL, with a null tag, built from the
     * ChooseDatePresenter class.
     */
    inner class presenterBinder : PresenterField<ChooseDateActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            ChooseDatePresenter::class.java
    ) {

        public override fun bind(activity: ChooseDateActivity?, presenter: MvpPresenter<*>?) {
            // The cast expects the library to pass back a presenter that this field provided. Any
            // other type throws here.
            activity!!.presenter = presenter as ChooseDatePresenter
        }

        public override fun providePresenter(activity: ChooseDateActivity?): MvpPresenter<*>
                = activity!!.providePresenter()

    }

}
