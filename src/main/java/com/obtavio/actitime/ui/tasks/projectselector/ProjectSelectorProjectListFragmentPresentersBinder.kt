/*
 * Tells the MVP library how to fill the fragment's presenter field. getPresenterFields returns a
 * single entry, registered under the field name presenter with LOCAL type and no tag. That entry's
 * providePresenter builds a new ProjectSelectorProjectListPresenter, and its bind assigns the
 * given presenter to the fragment.
 */
package com.obtavio.actitime.ui.tasks.projectselector

import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorProjectListPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `ProjectSelectorProjectListFragment$$PresentersBinder` : PresenterBinder<ProjectSelectorProjectListFragment>() {
    override fun getPresenterFields(): List<PresenterField<ProjectSelectorProjectListFragment>> {
        val fields = ArrayList<PresenterField<ProjectSelectorProjectListFragment>>()
        fields.add(presenterBinder())
        return fields
    }

    inner class presenterBinder : PresenterField<ProjectSelectorProjectListFragment>("presenter", PresenterType.LOCAL, null, ProjectSelectorProjectListPresenter::class.java) {
        override fun bind(target: ProjectSelectorProjectListFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any other presenter type is passed in.
            target.presenter = presenter as ProjectSelectorProjectListPresenter
        }

        override fun providePresenter(delegated: ProjectSelectorProjectListFragment): MvpPresenter<*> {
            return ProjectSelectorProjectListPresenter()
        }
    }

}
