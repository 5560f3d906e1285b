/*
 * Tells Moxy how to fill EditTaskActivity's presenter field: one LOCAL entry with a null tag,
 * whose presenter the activity creates through its own providePresenter, and which bind then casts
 * and stores back into the activity.
 */
package com.obtavio.actitime.ui.tasks

import com.obtavio.actitime.presentation.presenter.tasks.EditTaskContainerPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

// Moxy looks this binder up by its generated class name
class `EditTaskActivity$$PresentersBinder` : PresenterBinder<EditTaskActivity>() {
    /**
     * Builds a new list on each call, holding only the one presenter field; each further field
     * would need its own inner binder added here.
     */
    override fun getPresenterFields(): List<PresenterField<EditTaskActivity>> {
        val presenters = ArrayList<PresenterField<EditTaskActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<EditTaskActivity>("presenter", PresenterType.LOCAL, null, EditTaskContainerPresenter::class.java) {
        override fun bind(target: EditTaskActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as EditTaskContainerPresenter
        }

        override fun providePresenter(target: EditTaskActivity): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
