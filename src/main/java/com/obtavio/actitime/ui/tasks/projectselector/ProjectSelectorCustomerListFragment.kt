/*
 * Shows a list of customers in a RecyclerView so the user can pick one while selecting a project,
 * with a text label for when there are none. newInstance stores a ProjectSelectorConfigurator in
 * the fragment arguments, and onCreate hands it to the injected presenter. The presenter then
 * drives the screen through setCustomers, setSelectedCustomer and the no-customers label methods.
 * The nested Adapter keeps the selected customer id and marks the matching row with a check icon.
 * Row taps are passed to presenter.onCustomerClick.
 */
package com.obtavio.actitime.ui.tasks.projectselector

import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.tuples.CustomerListItem
import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorConfigurator
import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorCustomerListPresenter
import com.obtavio.actitime.presentation.view.tasks.projectselector.ProjectSelectorCustomerListView
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.getString as getSettingsString
import com.obtavio.actitime.ui.common.setVisibility
import com.arellomobile.mvp.presenter.InjectPresenter

class ProjectSelectorCustomerListFragment : AlertFragment(), ProjectSelectorCustomerListView {
    /**
     * onCreate reads the configurator back under this same key. newInstance reads it from the new
     * instance inside apply, which gives the same value.
     */
    val CONFIGURATOR = "CONFIGURATOR"

    @InjectPresenter
    override lateinit var presenter: ProjectSelectorCustomerListPresenter

    companion object {

        @JvmStatic
        fun newInstance(configurator: ProjectSelectorConfigurator): ProjectSelectorCustomerListFragment =
            ProjectSelectorCustomerListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CONFIGURATOR, configurator)
                }
            }
    }

    /**
     * lazy delays the bound reference presenter::onCustomerClick until the adapter is first used
     * in onCreateView. That bound reference reads the lateinit presenter at the moment it is
     * created.
     */
    private val adapter: Adapter by lazy { ProjectSelectorCustomerListFragment.Adapter(presenter::onCustomerClick) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If arguments is null, presenter.onCreate is never called.
        arguments?.apply {
            presenter.onCreate(getParcelable(CONFIGURATOR))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_list, container, false)

        v.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        v.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(v.context, DividerItemDecoration.VERTICAL))
        v.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        return v
    }

    override fun setCustomers(customers: List<CustomerListItem>) {
        adapter.submitList(customers)
    }

    override fun setNoCustomersLabelVisibility(visible: Boolean) {
        // Call this only while the fragment's view exists, because the view is read through
        // view!!.
        view!!.findViewById<TextView>(R.id.noItemsTextView).setVisibility(visible)
    }

    override fun updateNoCustomersLabel() {
        view!!.findViewById<TextView>(R.id.noItemsTextView).text =
            getSettingsString(R.string.no_customers, presenter.generalSettings)
    }

    override fun setSelectedCustomer(customerId: Long) {
        // The whole list is redrawn only when the id actually changes. For example, if 5 is
        // already selected, setSelectedCustomer(5) does nothing, while setSelectedCustomer(7)
        // stores 7 and rebinds every row.
        if (adapter.selectedCustomerId == null || customerId != adapter.selectedCustomerId) {
            adapter.selectedCustomerId = customerId
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * selectedCustomerId is the only record of the selection. Each bind compares a row's id
     * against it, and the fragment changes it through setSelectedCustomer.
     */
    private class Adapter(
        private val onCustomerItemClick: (item: CustomerListItem) -> Unit,
        var selectedCustomerId: Long? = null
    ) : ListAdapter<CustomerListItem, ProjectSelectorCustomerListFragment.Adapter.CustomerListItemViewHolder>(ItemCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerListItemViewHolder =
            CustomerListItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_level_string, parent, false)
            )

        override fun onBindViewHolder(holder: CustomerListItemViewHolder, position: Int) {
            getItem(position).apply {
                holder.titleTextView.text = name
                holder.countTextView.text = projectCount.toString()

                // Views are recycled, so a row that is not selected must have its checked state
                // and icon cleared. Otherwise it would keep the check left by an earlier item.
                if (selectedCustomerId == null || id != selectedCustomerId) {
                    holder.titleTextView.isChecked = false
                    holder.countTextView.isChecked = false
                    holder.countTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    holder.titleTextView.isChecked = true
                    holder.countTextView.isChecked = true
                    holder.countTextView.setCompoundDrawablesWithIntrinsicBounds(
                        VectorDrawableCompat.create(holder.countTextView.resources, R.drawable.ic_check, null),
                        null,
                        null,
                        null
                    )
                }
            }
        }

        private class ItemCallback : DiffUtil.ItemCallback<CustomerListItem>() {
            /**
             * Rows are matched by customer id alone, so a renamed customer keeps its row position
             * during a diff.
             */
            override fun areItemsTheSame(oldItem: CustomerListItem, newItem: CustomerListItem): Boolean {
                return oldItem.id == newItem.id
            }

            // Contents are always treated as changed, so matching items are rebound on every submit.
            override fun areContentsTheSame(oldItem: CustomerListItem, newItem: CustomerListItem): Boolean {
                return false
            }
        }

        /**
         * This is an inner class so the click handler can reach the adapter's getItem,
         * notifyDataSetChanged and onCustomerItemClick.
         */
        inner class CustomerListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val titleTextView: CheckedTextView

            val countTextView: CheckedTextView

            init {
                titleTextView = view.findViewById<CheckedTextView>(R.id.levelTitleTextView)!!
                countTextView = view.findViewById<CheckedTextView>(R.id.levelCountTextView)!!

                // The check and icon set here give feedback right away. The notifyDataSetChanged
                // that follows rebinds every row from selectedCustomerId, so the tapped row stays
                // checked only if that id now equals its id, for example after
                // setSelectedCustomer.
                view.setOnClickListener {
                    countTextView.setCompoundDrawablesWithIntrinsicBounds(
                        VectorDrawableCompat.create(
                            view.resources,
                            R.drawable.ic_check,
                            null
                        ), null, null, null
                    )
                    titleTextView.isChecked = true

                    getItem(adapterPosition).apply {
                        onCustomerItemClick(this)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

}
