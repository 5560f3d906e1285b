/*
 * Stores a chosen type of work in the edit-task presenter's mTypeOfWorkId and shows its name. For
 * an empty choice it either clears both while editing, or when creating subscribes to the default
 * type of work, whose values DefaultTypeOfWorkApplier applies on the main thread.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.TypeOfWork
import com.obtavio.actitime.model.TasksModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

/** lambda in {EditTaskPresenter.onChooseTypeOfWork}: shows the chosen type of work, or falls back to the default one when creating */
internal class ChosenTypeOfWorkApplier(val editTaskPresenter: EditTaskPresenter) : Function1<Optional<TypeOfWork?>, Unit> {
    override fun invoke(optional: Optional<TypeOfWork?>) { if (optional.value != null) {
            editTaskPresenter.mTypeOfWorkId = optional.value!!.id
            editTaskPresenter.viewState.setTypeOfWork(optional.value!!.name)
        } else if (editTaskPresenter.mConfigurator.isEditing) {
            // An empty choice while editing clears the stored id, and the view shows a dash.
            editTaskPresenter.mTypeOfWorkId = null
            editTaskPresenter.viewState.setTypeOfWork("—")
        } else { editTaskPresenter.mTypeOfWorkDisposable?.dispose()
            // The earlier default subscription is disposed just before this, so repeated empty
            // choices leave one live subscription in mTypeOfWorkDisposable.
            editTaskPresenter.mTypeOfWorkDisposable = TasksModel.defaultTypeOfWork().observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onNext = DefaultTypeOfWorkApplier(this))
        } }
}
