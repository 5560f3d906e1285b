/*
 * Switches a project stream to the stream of its customer, emitting an empty Optional when there
 * is no project.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.Customer
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.model.TasksModel
import io.reactivex.Flowable
import io.reactivex.functions.Function

/** maps a project to the flowable of its customer in {EditTaskPresenter.recreateCustomerDisposable} */
internal object ProjectCustomerFunction : Function<Optional<Project>, Flowable<Optional<Customer>>> {
    /**
     * A present project must carry a non-null customerId, or the !! throws and errors the stream.
     */
    override fun apply(projectOptional: Optional<Project>): Flowable<Optional<Customer>> { return if (projectOptional.value != null) TasksModel.customerById(projectOptional.value!!.customerId!!) else Flowable.just(Optional<Customer>(null)) }
}
