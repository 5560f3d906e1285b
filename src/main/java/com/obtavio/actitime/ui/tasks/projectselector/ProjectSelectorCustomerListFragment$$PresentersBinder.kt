/*
 * Tells the Moxy MVP library how to create the presenter for ProjectSelectorCustomerListFragment
 * and attach it. getPresenterFields returns one field descriptor: its providePresenter builds a
 * new ProjectSelectorCustomerListPresenter, and its bind casts that presenter and assigns it to
 * the fragment's presenter property.
 */
package com.obtavio.actitime.ui.tasks.projectselector

import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorCustomerListPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

class `ProjectSelectorCustomerListFragment$$PresentersBinder` : PresenterBinder<ProjectSelectorCustomerListFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<ProjectSelectorCustomerListFragment>> {
        val presenterBinder = presenterBinder()
        return ArrayList<PresenterField<ProjectSelectorCustomerListFragment>>().apply {
            add(presenterBinder)
        }
    }

    /**
     * Registered under the name "presenter" with LOCAL type. The class passed here must match the
     * cast in bind, or bind throws ClassCastException.
     */
    inner class presenterBinder : PresenterField<ProjectSelectorCustomerListFragment>(
        "presenter",
        PresenterType.LOCAL,
        null,
        ProjectSelectorCustomerListPresenter::class.java
    ) {
        override fun bind(target: ProjectSelectorCustomerListFragment, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as ProjectSelectorCustomerListPresenter
        }

        override fun providePresenter(delegateTarget: ProjectSelectorCustomerListFragment): MvpPresenter<*> =
            ProjectSelectorCustomerListPresenter()
    }
}
