/*
 * Shows a three-level picker of customers, projects and tasks, and passes every click to a
 * TasksNavigatorPresenter, which is built from a Configurator in the fragment arguments. The
 * presenter drives the screen through the AllTasksView methods: it enables, selects and titles the
 * three level buttons, and it fills the single RecyclerView with one of three private
 * ListAdapters. The only state kept here is the current customer and project ids. The customer and
 * project adapters read them while binding rows to mark the current entry, so a change shows only
 * on rows bound after it.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.tuples.CustomerListItem
import com.obtavio.actitime.entities.tuples.ProjectListItem
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TasksNavigatorPresenter
import com.obtavio.actitime.presentation.view.tasks.taskselector.AllTasksView
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.IdEntityItemCallback
import com.obtavio.actitime.ui.common.WorkflowStatusImageView
import com.obtavio.actitime.ui.common.getString as getSettingsString
import com.obtavio.actitime.ui.common.inflate
import com.obtavio.actitime.ui.common.setDrawableEnd
import com.obtavio.actitime.ui.common.setVectorDrawable
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.utils.LevelsUtil
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

abstract class TasksNavigatorFragmentBase : AlertFragment(), AllTasksView {
    @InjectPresenter
    override lateinit var presenter: TasksNavigatorPresenter

    /**
     * Bundle key for the Configurator parcelable that providePresenter reads from the fragment
     * arguments.
     */
    protected val CONFIGURATOR = "CONFIGURATOR"
    /**
     * Null means no customer row gets the check mark or accent colour. The presenter sets it
     * through setCurrentCustomerId.
     */
    private var mCurrentCustomerId: Long? = null
    /**
     * Same role as mCurrentCustomerId, for project rows, set through setCurrentProjectId.
     */
    private var mCurrentProjectId: Long? = null

    @ProvidePresenter
    fun providePresenter(): TasksNavigatorPresenter {
        // The fragment must be created with arguments holding a Configurator under CONFIGURATOR.
        // Without arguments, the !! throws when the presenter is created.
        val configurator = arguments!!.getParcelable<TasksNavigatorPresenter.Configurator>(CONFIGURATOR)
        return TasksNavigatorPresenter(configurator)
    }

    /**
     * Only the customers and projects buttons get click handlers here. The tasks button is changed
     * only through the set methods below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Swapping or diffing adapters does not change the RecyclerView's own size, so its content
        // updates can skip a full relayout request.
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        this.view!!.findViewById<Button>(R.id.customersButton).setOnClickListener {
            presenter.onCustomersButtonClick()
        }
        this.view!!.findViewById<Button>(R.id.projectsButton).setOnClickListener {
            presenter.onProjectsButtonClick()
        }
    }

    override fun setTitle(resId: Int, generalSettings: GeneralSettings) {
        view!!.findViewById<TextView>(R.id.tasksNavigatorTitleTextView).text =
            getSettingsString(resId, generalSettings)
    }

    override fun setCustomersButtonEnabled(enabled: Boolean) {
        view!!.findViewById<Button>(R.id.customersButton).isEnabled = enabled
        // The close icon goes in the end slot only while the button is enabled. Passing null
        // clears an icon left from an earlier enabled state.
        view!!.findViewById<Button>(R.id.customersButton).setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            (if (enabled) {
                VectorDrawableCompat.create(resources, R.drawable.ic_close_10, null)
            } else {
                null
            }),
            null
        )
    }

    override fun setCustomersButtonSelected(selected: Boolean) {
        view!!.findViewById<Button>(R.id.customersButton).isSelected = selected
    }

    override fun setProjectsButtonEnabled(enabled: Boolean) {
        view!!.findViewById<Button>(R.id.projectsButton).isEnabled = enabled
        // Same end-icon rule as the customers button: an icon when enabled, cleared when disabled.
        view!!.findViewById<Button>(R.id.projectsButton).setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            if (enabled) {
                VectorDrawableCompat.create(resources, R.drawable.ic_close_10, null)
            } else {
                null
            },
            null
        )
    }

    override fun setProjectsButtonSelected(selected: Boolean) {
        view!!.findViewById<Button>(R.id.projectsButton).isSelected = selected
    }

    override fun setTasksButtonEnabled(enabled: Boolean) {
        view!!.findViewById<Button>(R.id.tasksButton).isEnabled = enabled
    }

    override fun setTasksButtonSelected(selected: Boolean) {
        view!!.findViewById<Button>(R.id.tasksButton).isSelected = selected
    }

    override fun setCustomersButtonTitle(title: String, isArchived: Boolean) {
        // With title "Acme" and isArchived true, the text becomes "Acme (" + the archived string +
        // ")". Otherwise the title is shown unchanged.
        view!!.findViewById<Button>(R.id.customersButton).text = if (isArchived) {
            title + " (" + resources.getString(R.string.archived) + ")"
        } else {
            title
        }
    }

    override fun setProjectsButtonTitle(title: String, isArchived: Boolean) {
        view!!.findViewById<Button>(R.id.projectsButton).text = if (isArchived) {
            title + " (" + resources.getString(R.string.archived) + ")"
        } else {
            title
        }
    }

    override fun setTasksButtonTitle(title: String) {
        view!!.findViewById<Button>(R.id.tasksButton).text = title
    }

    override fun setListTitle(title: String, generalSettings: GeneralSettings) {
        // The title is first put into the select_level string resource, then the whole string is
        // passed through LevelsUtil.formatString with the settings.
        view!!.findViewById<TextView>(R.id.titleTextView).text =
            LevelsUtil.formatString(generalSettings, getString(R.string.select_level, title))
    }

    override fun setCustomers(customers: List<CustomerListItem>) {
        // A new adapter is attached on each call, so the whole list is bound again instead of
        // diffed. Every row then reads the current mCurrentCustomerId.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
            CustomersAdapter().apply { submitList(customers) }
        // The empty-list label is shown only when the list has no customers.
        view!!.findViewById<TextView>(R.id.noItemsTextView).setVisibility(customers.isEmpty())
    }

    override fun setCurrentCustomerId(customerId: Long?) {
        mCurrentCustomerId = customerId
    }

    override fun setProjects(projects: List<ProjectListItem>) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
            ProjectsAdapter().apply { submitList(projects) }
        view!!.findViewById<TextView>(R.id.noItemsTextView).setVisibility(projects.isEmpty())
    }

    override fun setCurrentProjectId(projectId: Long?) {
        mCurrentProjectId = projectId
    }

    /**
     * An attached TasksAdapter is reused, so submitList diffs the new tasks against the old ones
     * by IdEntityItemCallback. If a customers or projects adapter is attached, a new TasksAdapter
     * replaces it.
     */
    override fun setTasks(tasks: List<AllTasksView.TaskItemViewEntity>) {
        ((view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as? TasksAdapter)
            ?: TasksAdapter().also { view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = it })
            .submitList(tasks)
        view!!.findViewById<TextView>(R.id.noItemsTextView).setVisibility(tasks.isEmpty())
    }

    override fun setNoItemsLabel(labelRes: Int, generalSettings: GeneralSettings) {
        view!!.findViewById<TextView>(R.id.noItemsTextView).text =
            getSettingsString(labelRes, generalSettings)
    }

    /**
     * The position indexes into whichever adapter is attached at the time.
     */
    override fun scrollToPosition(position: Int) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position)
    }

    /**
     * Lists customers with their project counts. IdEntityItemCallback decides which items are the
     * same when a list is diffed.
     */
    private inner class CustomersAdapter :
        ListAdapter<CustomerListItem, CustomersAdapter.CustomerListItemViewHolder>(IdEntityItemCallback()) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): CustomerListItemViewHolder {
            return CustomerListItemViewHolder(parent.inflate(R.layout.item_level_string))
        }

        override fun onBindViewHolder(holder: CustomerListItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.titleTextView.text = item.name
            holder.countTextView.text = item.projectCount.toString()
            // Rows are recycled, so both branches must set a value. The null branch removes a
            // check mark left by an earlier bind. For example, with current id 7, row id 7 gets
            // the check and accent colour, while row id 8 gets no icon and black text.
            holder.countTextView.setCompoundDrawablesWithIntrinsicBounds(
                if (mCurrentCustomerId != null && mCurrentCustomerId == item.id) {
                    VectorDrawableCompat.create(resources, R.drawable.ic_check, null)
                } else {
                    null
                }, null, null, null
            )
            // context!! needs the fragment to be attached while rows are being bound.
            val color = ContextCompat.getColor(
                context!!,
                if (mCurrentCustomerId != null && mCurrentCustomerId == item.id) {
                    R.color.colorAccent
                } else {
                    android.R.color.black
                }
            )
            holder.titleTextView.setTextColor(color)
            holder.countTextView.setTextColor(color)
        }

        inner class CustomerListItemViewHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById<TextView>(R.id.levelTitleTextView)!!
            val countTextView: TextView = view.findViewById<TextView>(R.id.levelCountTextView)!!

            /**
             * The listener is set once per holder and looks up the item by its adapter position at
             * click time, not at bind time.
             */
            init {
                view.setOnClickListener {
                    // The list holds active customers only, so the chosen one is not archived.
                    getItem(adapterPosition).let { presenter.onCustomerItemClick(it.id, it.name, false) }
                }
            }
        }
    }

    /**
     * Works like CustomersAdapter, but shows taskCount and compares against mCurrentProjectId.
     */
    private inner class ProjectsAdapter :
        ListAdapter<ProjectListItem, ProjectsAdapter.ProjectListItemViewHolder>(IdEntityItemCallback()) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ProjectListItemViewHolder {
            return ProjectListItemViewHolder(parent.inflate(R.layout.item_level_string))
        }

        override fun onBindViewHolder(holder: ProjectListItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.titleTextView.text = item.name
            holder.countTextView.text = item.taskCount.toString()
            // Both branches clear or set the left icon, so a recycled row never keeps another
            // project's check mark.
            holder.countTextView.setCompoundDrawablesWithIntrinsicBounds(
                if (mCurrentProjectId != null && mCurrentProjectId == item.id) {
                    VectorDrawableCompat.create(resources, R.drawable.ic_check, null)
                } else {
                    null
                }, null, null, null
            )
            val color = ContextCompat.getColor(
                context!!,
                if (mCurrentProjectId != null && mCurrentProjectId == item.id) {
                    R.color.colorAccent
                } else {
                    android.R.color.black
                }
            )
            holder.titleTextView.setTextColor(color)
            holder.countTextView.setTextColor(color)
        }

        inner class ProjectListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById<TextView>(R.id.levelTitleTextView)!!
            val countTextView: TextView = view.findViewById<TextView>(R.id.levelCountTextView)!!

            init {
                view.setOnClickListener {
                    // The list holds active projects only, so the chosen one is not archived.
                    getItem(adapterPosition).let { presenter.onProjectItemClick(it.id, it.name, false) }
                }
            }
        }
    }

    /**
     * Task rows take all their display values from the view entity (drawables, colours,
     * background). Nothing is derived here.
     */
    private inner class TasksAdapter :
        ListAdapter<AllTasksView.TaskItemViewEntity, TasksAdapter.TaskListItemViewHolder>(
            IdEntityItemCallback()
        ) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TaskListItemViewHolder {
            return TaskListItemViewHolder(parent.inflate(R.layout.item_task))
        }

        override fun onBindViewHolder(holder: TaskListItemViewHolder, position: Int) {
            val item = getItem(position)
            holder.titleTextView.text = item.name
            holder.commentsCountButton.text = item.commentsCount.toString()
            holder.syncStatusImageView.setVectorDrawable(item.syncStatusDrawable)
            holder.workflowStatusImageView.setVectorDrawable(item.workflowStatusIcon)
            holder.workflowStatusImageView.setBackgroundColor(item.workflowStatusIconColor,false)
            // The comment counter shows only when there is at least one comment, so tasks without
            // comments show no button.
            holder.commentsCountButton.setVisibility(item.commentsCount > 0)
            holder.titleTextView.setTextColor(item.titleColor)
            // The background is set on every bind, because a recycled row may still carry another
            // task's background.
            holder.itemView.setBackgroundResource(item.backgroundRes)
        }

        inner class TaskListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById<TextView>(R.id.levelTitleTextView)!!
            val commentsCountButton: TextView = view.findViewById<TextView>(R.id.commentsCountButton)!!
            val workflowStatusImageView: WorkflowStatusImageView =
                view.findViewById<WorkflowStatusImageView>(R.id.workflowStatusImageView)!!
            val syncStatusImageView: ImageView = view.findViewById<ImageView>(R.id.syncStatusImageView)!!

            init {
                // The end icon is the same for every task, so it is set once when the holder is
                // created instead of on each bind.
                commentsCountButton.setDrawableEnd(R.drawable.ic_comment_enabled)
                commentsCountButton.setOnClickListener {
                    // A holder whose position is not yet known, or is being removed, reports
                    // NO_POSITION. Such clicks are dropped instead of calling getItem with an
                    // invalid index.
                    if (adapterPosition != RecyclerView.NO_POSITION) presenter.onTaskCommentsClick(getItem(adapterPosition))
                }
                view.setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) presenter.onTaskItemClick(getItem(adapterPosition))
                }
            }
        }
    }
}
