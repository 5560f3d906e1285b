/*
 * Supplies the presenter binding for AuthNavigatorActivity. getPresenterFields returns a list with
 * one PresenterField for the "presenter" property, registered as LOCAL with no tag. Its
 * providePresenter creates a new AuthNavigatorPresenter, and bind stores the presenter it is given
 * on the activity.
 */
package com.obtavio.actitime.ui.auth

import com.obtavio.actitime.presentation.presenter.auth.AuthNavigatorPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `AuthNavigatorActivity$$PresentersBinder` : PresenterBinder<AuthNavigatorActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<AuthNavigatorActivity>> {
        return ArrayList<PresenterField<AuthNavigatorActivity>>().apply {
            add(presenterBinder())
        }
    }

    inner class presenterBinder : PresenterField<AuthNavigatorActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            AuthNavigatorPresenter::class.java
    ) {
        override fun bind(activity: AuthNavigatorActivity, presenter: MvpPresenter<*>) {
            // The cast expects the presenter that providePresenter built, so any other presenter
            // type would throw ClassCastException here.
            activity.presenter = presenter as AuthNavigatorPresenter
        }

        override fun providePresenter(activity: AuthNavigatorActivity): MvpPresenter<*> {
            return AuthNavigatorPresenter()
        }
    }
}
