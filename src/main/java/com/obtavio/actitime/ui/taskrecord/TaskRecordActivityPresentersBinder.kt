/*
 * Lets Moxy bind the activity's presenter. It reports a single LOCAL presenter field, named
 * "presenter" and typed TaskRecordPresenter, with a null tag. New instances come from the
 * activity's providePresenter. bind casts the supplied presenter and stores it in the activity's
 * lateinit property.
 */
package com.obtavio.actitime.ui.taskrecord

import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `TaskRecordActivity$$PresentersBinder` : PresenterBinder<TaskRecordActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<TaskRecordActivity>> {
        return mutableListOf<PresenterField<TaskRecordActivity>>(presenterBinder())
    }

    inner class presenterBinder : PresenterField<TaskRecordActivity>("presenter", PresenterType.LOCAL, null, TaskRecordPresenter::class.java) {
        override fun bind(activity: TaskRecordActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as TaskRecordPresenter
        }

        override fun providePresenter(activity: TaskRecordActivity): MvpPresenter<*> =
                activity.providePresenter()
    }
}
