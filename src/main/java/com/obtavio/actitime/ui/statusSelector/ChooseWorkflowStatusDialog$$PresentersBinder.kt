/*
 * Tells the MVP framework about the dialog's single presenter field. getPresenterFields returns a
 * one-element list holding presenterBinder. That binder names the field "presenter", marks it
 * LOCAL with no tag, and asks the dialog's providePresenter for the instance. It then writes the
 * instance back into the dialog.
 */
package com.obtavio.actitime.ui.statusSelector

import com.obtavio.actitime.presentation.presenter.statusSelector.ChooseWorkflowStatusPresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `ChooseWorkflowStatusDialog$$PresentersBinder` : PresenterBinder<ChooseWorkflowStatusDialog>() {

    override fun getPresenterFields(): MutableList<PresenterField<ChooseWorkflowStatusDialog>> {
        val fields = ArrayList<PresenterField<ChooseWorkflowStatusDialog>>()
        fields.add(presenterBinder())
        return fields
    }

    inner class presenterBinder : PresenterField<ChooseWorkflowStatusDialog>(
            "presenter",
            PresenterType.LOCAL,
            null,
            ChooseWorkflowStatusPresenter::class.java
    ) {
        override fun bind(target: ChooseWorkflowStatusDialog, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the framework hands over anything other than a
            // ChooseWorkflowStatusPresenter.
            target.presenter = presenter as ChooseWorkflowStatusPresenter
        }
        override fun providePresenter(delegated: ChooseWorkflowStatusDialog): MvpPresenter<*> {
            return delegated.providePresenter()
        }
    }
}
