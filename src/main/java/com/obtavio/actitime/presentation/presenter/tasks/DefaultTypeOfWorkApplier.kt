/*
 * Applies a default type of work to the owning presenter's stored id and shown name, clearing them
 * only when the presenter is editing.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TypeOfWork

/** onNext handler for the default type of work subscribed in {ChosenTypeOfWorkApplier} */
internal class DefaultTypeOfWorkApplier(private val outer: ChosenTypeOfWorkApplier) : Function1<Optional<TypeOfWork?>, Unit> {
    override fun invoke(optional: Optional<TypeOfWork?>) { if (optional.value != null) {
            outer.editTaskPresenter.mTypeOfWorkId = optional.value!!.id
            outer.editTaskPresenter.viewState.setTypeOfWork(optional.value!!.name)
        } else if (outer.editTaskPresenter.mConfigurator.isEditing) {
            // With no default, only editing clears the id and shows a dash; when creating, the
            // earlier choice stays.
            outer.editTaskPresenter.mTypeOfWorkId = null
            outer.editTaskPresenter.viewState.setTypeOfWork("—") } }
}
