/*
 * Lets the MVP library create the one presenter that EditTaskFragment holds and store it there.
 * The library reads the field list, builds the presenter through the fragment's own factory, then
 * hands it to bind.
 */
package com.obtavio.actitime.ui.tasks

import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

class `EditTaskFragment$$PresentersBinder` : PresenterBinder<EditTaskFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<EditTaskFragment>> {
        val result = ArrayList<PresenterField<EditTaskFragment>>()
        result.add(presenterBinder())
        return result
    }

    inner class presenterBinder : PresenterField<EditTaskFragment>("presenter", PresenterType.LOCAL, null, EditTaskPresenter::class.java) {
        override fun bind(target: EditTaskFragment, presenter: MvpPresenter<*>) {
            // The unchecked cast throws ClassCastException if a presenter of any type other than
            // EditTaskPresenter is passed.
            target.presenter = presenter as EditTaskPresenter
        }

        /**
         * The fragment builds the presenter itself, so it can supply its own arguments.
         */
        override fun providePresenter(delegated: EditTaskFragment): MvpPresenter<*> = delegated.providePresenter()
    }
}
