/*
 * Moxy binder for SettingsFragment. It declares one presenter field, "presenter", as a LOCAL
 * presenter with no tag; providePresenter creates a SettingsPresenter and bind stores it in the
 * fragment's presenter property.
 */
package com.obtavio.actitime.ui.settings

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

class `SettingsFragment$$PresentersBinder` : PresenterBinder<SettingsFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<SettingsFragment>> {
        val presenterFields = ArrayList<PresenterField<SettingsFragment>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<SettingsFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            com.obtavio.actitime.presentation.presenter.settings.SettingsPresenter::class.java) {

        override fun bind(fragment: SettingsFragment, presenter: MvpPresenter<*>) {
            // The cast assumes the presenter passed in is a SettingsPresenter; any other type
            // throws ClassCastException.
            fragment.presenter = presenter as com.obtavio.actitime.presentation.presenter.settings.SettingsPresenter
        }

        override fun providePresenter(fragment: SettingsFragment): MvpPresenter<*> {
            // Returns a new instance on every call.
            return com.obtavio.actitime.presentation.presenter.settings.SettingsPresenter()
        }
    }
}
