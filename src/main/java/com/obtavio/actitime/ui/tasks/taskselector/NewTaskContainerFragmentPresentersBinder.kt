/*
 * Tells the MVP library how to fill NewTaskContainerFragment's single presenter field. It lists
 * one field descriptor, which writes an instance into the property and obtains new instances from
 * the fragment's own providePresenter.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import com.obtavio.actitime.presentation.presenter.tasks.taskselector.NewTaskPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `NewTaskContainerFragment$$PresentersBinder` : PresenterBinder<NewTaskContainerFragment>() {
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                               NewTaskContainerFragment presenters binder                               //
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun getPresenterFields(): List<PresenterField<NewTaskContainerFragment>> {
        val presenters = ArrayList<PresenterField<NewTaskContainerFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The name "presenter" matches the fragment property; the LOCAL type, the null tag and
     * NewTaskPresenter as the class describe how the library keeps this presenter.
     */
    inner class presenterBinder : PresenterField<NewTaskContainerFragment>(
            "presenter",
            PresenterType.LOCAL, null,
            NewTaskPresenter::class.java) {

        override fun bind(target: NewTaskContainerFragment, presenter: MvpPresenter<*>) {
            // The cast relies on providePresenter returning a NewTaskPresenter.
            target.presenter  = presenter as NewTaskPresenter

        }

        override fun providePresenter(delegateProvider: NewTaskContainerFragment): MvpPresenter<*> {
            // Going through the fragment means the presenter is built from the configurator in its
            // arguments.
            return delegateProvider.providePresenter()
        }

    }
}
