/*
 * Tells Moxy how to fill ProjectSelectorNavigatorActivity's presenter field: one local field named
 * "presenter" whose provider builds a ProjectSelectorNavigatorPresenter and whose bind assigns it
 * to the activity.
 */
package com.obtavio.actitime.ui.tasks.projectselector

import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorNavigatorPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `ProjectSelectorNavigatorActivity$$PresentersBinder` : PresenterBinder<ProjectSelectorNavigatorActivity>() {

    inner class presenterBinder : PresenterField<ProjectSelectorNavigatorActivity>("presenter", PresenterType.LOCAL, null, ProjectSelectorNavigatorPresenter::class.java) {
        override fun bind(target: ProjectSelectorNavigatorActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ProjectSelectorNavigatorPresenter
        }

        override fun providePresenter(delegateTag: ProjectSelectorNavigatorActivity): MvpPresenter<*> {
            // Uses nothing from the activity; each call constructs a new presenter with no
            // arguments.
            return ProjectSelectorNavigatorPresenter()
        }
    }

    override fun getPresenterFields(): List<PresenterField<ProjectSelectorNavigatorActivity>> {
        val array = ArrayList<PresenterField<ProjectSelectorNavigatorActivity>>()
        // The list has a single entry, matching the activity's one @InjectPresenter field.
        array.add(presenterBinder())
        return array
    }

}
