/*
 * Tells Moxy how to fill StartupFragment's presenter field with one local-type entry that has no
 * tag. For that entry, providePresenter creates a fresh StartupPresenter, and bind casts the given
 * presenter and stores it in the fragment.
 */
package com.obtavio.actitime.ui.auth

import com.obtavio.actitime.presentation.presenter.auth.StartupPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `StartupFragment$$PresentersBinder` : PresenterBinder<StartupFragment>() {
    override fun getPresenterFields() = mutableListOf<PresenterField<StartupFragment>>(presenterBinder())
    inner class presenterBinder : PresenterField<StartupFragment>("presenter", PresenterType.LOCAL, null, StartupPresenter::class.java) {
        override fun bind(target: StartupFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as StartupPresenter
        }

        override fun providePresenter(delegateTarget: StartupFragment): MvpPresenter<*> = StartupPresenter()
    }
}
