/*
 * Links DataSyncListActivity's injected presenter field to the MVP library. getPresenterFields
 * returns a single PresenterField describing the "presenter" field as a LOCAL
 * DataSyncListPresenter with a null tag. The library obtains the instance through
 * providePresenter, which delegates to the activity's own providePresenter. bind then stores the
 * instance in the activity's field.
 */
package com.obtavio.actitime.ui.datasync

import com.obtavio.actitime.presentation.presenter.datasync.DataSyncListPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `DataSyncListActivity$$PresentersBinder` : PresenterBinder<DataSyncListActivity>() {

    override fun getPresenterFields() : MutableList<PresenterField<DataSyncListActivity>> {
        val list = ArrayList<PresenterField<DataSyncListActivity>>()
        list.add(presenterBinder())

        return list
    }

    inner class presenterBinder : PresenterField<DataSyncListActivity>("presenter", PresenterType.LOCAL, null , DataSyncListPresenter::class.java) {

        override fun bind(activity: DataSyncListActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as DataSyncListPresenter
        }

        override fun providePresenter(activity: DataSyncListActivity): MvpPresenter<*> {
            return activity.providePresenter()
        }
    }
}
