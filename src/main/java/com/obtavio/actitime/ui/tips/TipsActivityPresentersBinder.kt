/*
 * Registers TipsActivity's single presenter field with the MVP library. It declares the name
 * "presenter", the LOCAL type, a null tag and the TipsPresenter class. The library creates the
 * presenter through the activity's providePresenter and assigns it in bind.
 */
package com.obtavio.actitime.ui.tips

import com.obtavio.actitime.presentation.presenter.tips.TipsPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `TipsActivity$$PresentersBinder` : PresenterBinder<TipsActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<TipsActivity>> =
            mutableListOf<PresenterField<TipsActivity>>().apply { add(presenterBinder()) }

    inner class presenterBinder : PresenterField<TipsActivity>("presenter", PresenterType.LOCAL, null, TipsPresenter::class.java) {
        override fun bind(activity: TipsActivity, presenter: MvpPresenter<*>?) {
            // The unchecked cast throws if the supplied presenter is null or is of another type.
            activity.presenter = presenter as TipsPresenter
        }

        /**
         * Creation is delegated to the activity, which builds a TipsPresenter with no arguments.
         */
        override fun providePresenter(activity: TipsActivity): MvpPresenter<*> = activity.providePresenter()
    }
}
