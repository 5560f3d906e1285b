/*
 * Binds TaskCommentsActivity's presenter for the MVP library. It declares one LOCAL field named
 * presenter with no tag, builds the presenter through the activity's providePresenter, and assigns
 * it back to the activity.
 */
package com.obtavio.actitime.ui.tasks.comments

import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `TaskCommentsActivity$$PresentersBinder` : PresenterBinder<TaskCommentsActivity>() {

    override fun getPresenterFields() = mutableListOf<PresenterField<TaskCommentsActivity>>().apply {
        add(presenterBinder())
    }

    inner class presenterBinder : PresenterField<TaskCommentsActivity>(
        "presenter", PresenterType.LOCAL, null, TaskCommentsPresenter::class.java) {

        override fun bind(activity: TaskCommentsActivity, presenter: MvpPresenter<*>?) {
            // Any presenter of another type makes this cast throw.
            activity.presenter = presenter as TaskCommentsPresenter
        }

        override fun providePresenter(activity: TaskCommentsActivity) =
            activity.providePresenter()
    }

}
