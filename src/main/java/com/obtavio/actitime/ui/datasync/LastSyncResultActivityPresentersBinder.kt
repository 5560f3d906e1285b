/*
 * Describes the activity's presenter to the Moxy MVP library. getPresenterFields returns a single
 * field for the property named presenter, of LOCAL type with no tag. That field creates instances
 * through the activity's providePresenter and writes them into its lateinit presenter property.
 */
package com.obtavio.actitime.ui.datasync

import com.obtavio.actitime.presentation.presenter.datasync.LastSyncResultPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `LastSyncResultActivity$$PresentersBinder` : PresenterBinder<LastSyncResultActivity>() {

    inner class presenterBinder : PresenterField<LastSyncResultActivity>("presenter", PresenterType.LOCAL, null, LastSyncResultPresenter::class.java) {
        override fun bind(delegated: LastSyncResultActivity, presenter: MvpPresenter<*>?) {
            // A null presenter makes this cast throw, because the target type is not nullable.
            delegated.presenter = presenter as LastSyncResultPresenter
        }

        override fun providePresenter(delegated: LastSyncResultActivity): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }

    /**
     * Each call builds a new list holding a new field object.
     */
    public override fun getPresenterFields(): MutableList<PresenterField<LastSyncResultActivity>> {
        val list = arrayListOf<PresenterField<LastSyncResultActivity>>()
        list.add(presenterBinder())
        return list
    }
}
