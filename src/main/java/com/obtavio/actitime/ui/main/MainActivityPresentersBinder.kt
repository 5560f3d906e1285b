/*
 * Connects MainActivity's presenter property to the MVP library. It declares one local presenter
 * field of type MainPresenter, which the activity's providePresenter creates and which bind
 * assigns into the activity.
 */
package com.obtavio.actitime.ui.main

import com.obtavio.actitime.presentation.presenter.MainPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {
    override fun getPresenterFields() = mutableListOf<PresenterField<MainActivity>>().apply {
        add(presenterBinder())
    }

    inner class presenterBinder: PresenterField<MainActivity>("presenter", PresenterType.LOCAL, null,
            MainPresenter::class.java) {
        override fun providePresenter(activity: MainActivity): MvpPresenter<*> {
            return activity.providePresenter()
        }

        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the instance coming from providePresenter, which always returns a
            // MainPresenter.
            target.presenter = presenter as MainPresenter
        }
    }
}
