/*
 * Tells the MVP library how to fill LeaveSelectorDialogFragment.presenter. It declares one LOCAL
 * presenter field with no tag, which is built by the fragment's provideDayPresenter and assigned
 * to the fragment's property by bind.
 */
package com.obtavio.actitime.ui.timesheet

import com.obtavio.actitime.presentation.presenter.timesheet.LeaveSelectorPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `LeaveSelectorDialogFragment$$PresentersBinder`(): PresenterBinder<LeaveSelectorDialogFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<LeaveSelectorDialogFragment>> = mutableListOf(presenterBinder())

    inner class presenterBinder() : PresenterField<LeaveSelectorDialogFragment>("presenter", PresenterType.LOCAL, null, LeaveSelectorPresenter::class.java) {
        override fun bind(target: LeaveSelectorDialogFragment, presenter: MvpPresenter<*>) {
            // The instance passed here is the one providePresenter built, so it is a
            // LeaveSelectorPresenter.
            target.presenter = presenter as LeaveSelectorPresenter
        }

        override fun providePresenter(delegated: LeaveSelectorDialogFragment): MvpPresenter<*> = delegated.provideDayPresenter()
    }

}
