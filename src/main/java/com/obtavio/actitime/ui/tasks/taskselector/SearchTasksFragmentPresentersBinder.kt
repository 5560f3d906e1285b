package com.obtavio.actitime.ui.tasks.taskselector

import com.obtavio.actitime.presentation.presenter.tasks.taskselector.SearchTasksPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

// Moxy looks this binder up by its generated class name
class `SearchTasksFragment$$PresentersBinder` : PresenterBinder<SearchTasksFragment>() {
    override fun getPresenterFields(): List<PresenterField<SearchTasksFragment>> {
        val presenters = ArrayList<PresenterField<SearchTasksFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * LOCAL type with a null tag. The presenter is created through the fragment's
     * providePresenter, so it gets the configurator from the arguments.
     */
    inner class presenterBinder : PresenterField<SearchTasksFragment>("presenter", PresenterType.LOCAL, null, SearchTasksPresenter::class.java) {
        override fun bind(target: SearchTasksFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as SearchTasksPresenter
        }

        override fun providePresenter(target: SearchTasksFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
