/*
 * Tells the MVP library which presenter DataSyncFragment holds and how to fill it.
 * getPresenterFields returns one field descriptor. Its providePresenter builds a new
 * DataSyncPresenter, and its bind stores the presenter it is given into the fragment's presenter
 * field.
 */
package com.obtavio.actitime.ui.datasync

import com.obtavio.actitime.presentation.presenter.datasync.DataSyncPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `DataSyncFragment$$PresentersBinder` : PresenterBinder<DataSyncFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<DataSyncFragment>> {
        val presenterBinders = ArrayList<PresenterField<DataSyncFragment>>(1)
        presenterBinders.add(presenterBinder())
        return presenterBinders
    }

    /**
     * Describes the field named presenter as LOCAL, with a null tag and the DataSyncPresenter
     * class.
     */
    inner class presenterBinder : PresenterField<DataSyncFragment>(
        "presenter",
        PresenterType.LOCAL,
        null,
        DataSyncPresenter::class.java
    ) {
        override fun bind(target: DataSyncFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the presenter passed in has any other type.
            target.presenter = presenter as DataSyncPresenter
        }

        override fun providePresenter(target: DataSyncFragment): MvpPresenter<*> = DataSyncPresenter()
    }
}
