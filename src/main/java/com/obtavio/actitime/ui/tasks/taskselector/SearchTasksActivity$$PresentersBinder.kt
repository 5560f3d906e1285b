/*
 * Lets the Moxy presenter machinery create and assign SearchTasksActivity's presenter.
 * getPresenterFields returns a single field descriptor, which builds the presenter through the
 * activity's providePresenter and then casts and stores it back into the activity's presenter
 * property.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import com.obtavio.actitime.presentation.presenter.tasks.taskselector.SearchTasksContainerPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `SearchTasksActivity$$PresentersBinder` : PresenterBinder<SearchTasksActivity>() {
    override fun getPresenterFields(): List<PresenterField<SearchTasksActivity>> {
        val presenters = ArrayList<PresenterField<SearchTasksActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The field is registered under the tag "presenter" as a LOCAL presenter with a null third
     * argument; bind casts to SearchTasksContainerPresenter, so providePresenter has to return
     * that class.
     */
    inner class presenterBinder : PresenterField<SearchTasksActivity>("presenter", PresenterType.LOCAL, null, SearchTasksContainerPresenter::class.java) {
        override fun bind(target: SearchTasksActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SearchTasksContainerPresenter
        }

        override fun providePresenter(target: SearchTasksActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
