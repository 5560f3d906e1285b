/*
 * Lets Moxy manage the fragment's presenter field. getPresenterFields returns a single field
 * descriptor with the LOCAL type, no tag and the TasksNavigatorPresenter class. Its
 * providePresenter asks the fragment to build the instance, and bind writes the resulting instance
 * back into the fragment's presenter property.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TasksNavigatorPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `TasksNavigatorFragmentBase$$PresentersBinder` : PresenterBinder<TasksNavigatorFragmentBase>() {
    override fun getPresenterFields(): List<PresenterField<TasksNavigatorFragmentBase>> {
        val res = ArrayList<PresenterField<TasksNavigatorFragmentBase>>()
        res.add(presenterBinder())
        return res
    }

    inner class presenterBinder :
        PresenterField<TasksNavigatorFragmentBase>(
            "presenter",
            PresenterType.LOCAL,
            null,
            TasksNavigatorPresenter::class.java
        ) {
        override fun bind(target: TasksNavigatorFragmentBase, presenter: MvpPresenter<*>) {
            // The cast holds as long as Moxy passes the instance created for this field, whose
            // class is TasksNavigatorPresenter.
            target.presenter = (presenter as TasksNavigatorPresenter)
        }

        override fun providePresenter(target: TasksNavigatorFragmentBase): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
