/*
 * Tells the Moxy MVP library how to give ChooseTypeOfWorkDialog its presenter. It declares one
 * local field named presenter, creates a new ChooseTypeOfWorkPresenter in providePresenter and
 * assigns it to the dialog in bind.
 */
package com.obtavio.actitime.ui.tasks

import com.obtavio.actitime.presentation.presenter.tasks.ChooseTypeOfWorkPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `ChooseTypeOfWorkDialog$$PresentersBinder` : PresenterBinder<ChooseTypeOfWorkDialog>() {
    override fun getPresenterFields(): MutableList<PresenterField<ChooseTypeOfWorkDialog>> =
        arrayListOf( presenterBinder() )

    inner class presenterBinder : PresenterField<ChooseTypeOfWorkDialog>
                (
                    "presenter",
                    PresenterType.LOCAL,
                    null,
                    ChooseTypeOfWorkPresenter::class.java
                ) {
        override fun bind(target: ChooseTypeOfWorkDialog, presenter: MvpPresenter<*>) {
            // The presenter comes from providePresenter below, so the cast to
            // ChooseTypeOfWorkPresenter matches.
            target.presenter = presenter as ChooseTypeOfWorkPresenter
        }

        override fun providePresenter(delegateTo: ChooseTypeOfWorkDialog): MvpPresenter<*> {
            return ChooseTypeOfWorkPresenter()
        }
    }
}
