/*
 * Declares what a presenter can tell the customer-list screen to do: show customers, mark one as
 * selected, and show, hide or refresh the empty-list label.
 */
package com.obtavio.actitime.presentation.view.tasks.projectselector

import com.obtavio.actitime.entities.tuples.CustomerListItem
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProjectSelectorCustomerListView: BaseView, AlertView {

    fun setCustomers(customers: List<CustomerListItem>)
    fun setSelectedCustomer(customerId: Long)
    fun setNoCustomersLabelVisibility(visible: Boolean)

    /**
     * Overrides the interface-wide strategy, so this label refresh stays queued only until an
     * attached view has run it and is then dropped rather than replayed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateNoCustomersLabel()
}
