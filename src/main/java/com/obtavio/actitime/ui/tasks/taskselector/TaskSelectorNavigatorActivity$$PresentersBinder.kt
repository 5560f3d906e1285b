/*
 * Tells the MVP library how to fill the activity's `presenter` field. It declares that single
 * field as a LOCAL presenter of type TaskSelectorPresenter. It builds the instance through the
 * activity's own `providePresenter()`, then casts it and assigns it back in `bind`.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `TaskSelectorNavigatorActivity$$PresentersBinder` : PresenterBinder<TaskSelectorNavigatorActivity>() {
    override fun getPresenterFields(): List<PresenterField<TaskSelectorNavigatorActivity>> {
        return ArrayList<PresenterField<TaskSelectorNavigatorActivity>>().apply {
            add(presenterBinder())
        }
    }

    /**
     * The tag "presenter", LOCAL type and TaskSelectorPresenter class describe the one field; a
     * null presenter id is passed.
     */
    inner class presenterBinder : PresenterField<TaskSelectorNavigatorActivity>("presenter", PresenterType.LOCAL, null, TaskSelectorPresenter::class.java) {
        override fun bind(activity: TaskSelectorNavigatorActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if anything other than a TaskSelectorPresenter is
            // handed in.
            activity.presenter = presenter as TaskSelectorPresenter
        }

        override fun providePresenter(activity: TaskSelectorNavigatorActivity): MvpPresenter<*> {
            return activity.providePresenter()
        }
    }
}
