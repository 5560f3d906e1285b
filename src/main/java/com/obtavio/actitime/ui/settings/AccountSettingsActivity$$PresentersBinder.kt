/*
 * Lets the MVP library find and fill the presenter of AccountSettingsActivity: getPresenterFields
 * returns one entry describing the "presenter" field, which the library uses to create and inject
 * the presenter.
 */
package com.obtavio.actitime.ui.settings

import com.obtavio.actitime.presentation.presenter.settings.AccountSettingsPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import java.util.ArrayList

class `AccountSettingsActivity$$PresentersBinder` : PresenterBinder<AccountSettingsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<AccountSettingsActivity>> {
        val list = ArrayList<PresenterField<AccountSettingsActivity>>()

        list.add(presenterBinder())

        return list
    }

    inner class presenterBinder : PresenterField<AccountSettingsActivity>("presenter", PresenterType.LOCAL, null, AccountSettingsPresenter::class.java) {
        /**
         * Casts whatever presenter the library supplies to AccountSettingsPresenter before storing
         * it on the activity.
         */
        override fun bind(target: AccountSettingsActivity, presenter: MvpPresenter<*>?) { target.presenter = presenter as AccountSettingsPresenter }
        /**
         * Builds the presenter with no arguments; the view it is created for is not passed in.
         */
        override fun providePresenter(delegateView: AccountSettingsActivity): MvpPresenter<*> = AccountSettingsPresenter()
    }
}
