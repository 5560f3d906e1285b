/*
 * Tells Moxy how to fill ResetPasswordFragment's presenter field. getPresenterFields returns one
 * entry, named presenter, of local type with no tag. Its providePresenter builds a new
 * ResetPasswordPresenter, and its bind casts the supplied presenter and assigns it to the
 * fragment's lateinit field.
 */
package com.obtavio.actitime.ui.auth

import com.obtavio.actitime.presentation.presenter.auth.ResetPasswordPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `ResetPasswordFragment$$PresentersBinder` : PresenterBinder<ResetPasswordFragment>() {
    override fun getPresenterFields() = mutableListOf<PresenterField<ResetPasswordFragment>>(presenterBinder())
    inner class presenterBinder : PresenterField<ResetPasswordFragment>("presenter", PresenterType.LOCAL, null, ResetPasswordPresenter::class.java) {
        override fun bind(target: ResetPasswordFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ResetPasswordPresenter
        }

        override fun providePresenter(delegateTarget: ResetPasswordFragment): MvpPresenter<*> = ResetPasswordPresenter()
    }
}
