/*
 * Tells the MVP library how to fill RecentTasksFragment's presenter field. One descriptor is
 * listed; it assigns instances to the property and asks the fragment's providePresenter for new
 * ones.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import com.obtavio.actitime.presentation.presenter.tasks.taskselector.RecentTaskListPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `RecentTasksFragment$$PresentersBinder` : PresenterBinder<RecentTasksFragment>() {
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                   RecentTasksFragment presenters binder                                   //
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun getPresenterFields(): List<PresenterField<RecentTasksFragment>> {
        val presenters = ArrayList<PresenterField<RecentTasksFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * Declared under the property name "presenter", as a LOCAL presenter with a null tag and
     * RecentTaskListPresenter as its class.
     */
    inner class presenterBinder : PresenterField<RecentTasksFragment>(
            "presenter",
            PresenterType.LOCAL, null,
            RecentTaskListPresenter::class.java) {

        override fun bind(target: RecentTasksFragment, presenter: MvpPresenter<*>) {
            // The cast matches the type that providePresenter returns; a presenter of another
            // class would fail here.
            target.presenter  = presenter as RecentTaskListPresenter

        }

        override fun providePresenter(delegateProvider: RecentTasksFragment): MvpPresenter<*> {
            // Delegating to the fragment keeps the configurator from its arguments in the new
            // presenter.
            return delegateProvider.providePresenter()
        }

    }
}
