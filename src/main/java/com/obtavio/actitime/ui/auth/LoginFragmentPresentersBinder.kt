/*
 * Supplies Moxy with LoginFragment's single presenter field: when Moxy asks, it creates a new
 * LoginPresenter and writes it into the fragment's lateinit presenter property.
 */
package com.obtavio.actitime.ui.auth

import com.obtavio.actitime.presentation.presenter.auth.LoginPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

// Moxy looks this binder up by its generated class name
class `LoginFragment$$PresentersBinder` : PresenterBinder<LoginFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<LoginFragment>> {
        val presenterFields = ArrayList<PresenterField<LoginFragment>>()
        presenterFields.add(presenterBinder())

        return presenterFields
    }

    /**
     * Describes the field named "presenter" with LOCAL type, a null tag and LoginPresenter as its
     * class.
     */
    inner class presenterBinder : PresenterField<LoginFragment>("presenter", PresenterType.LOCAL, null, LoginPresenter::class.java) {

        override fun bind(target: LoginFragment, presenter: MvpPresenter<*>) {
            // Once this runs, the fragment's presenter property is set and its listeners can call
            // it.
            target.presenter = presenter as LoginPresenter
        }

        override fun providePresenter(delegateTarget: LoginFragment): MvpPresenter<*> {
            return LoginPresenter()
        }

    }

}
