/*
 * Shows recent tasks as a list that the presenter fills. The presenter pushes a title, the items,
 * an empty-list label and a finish request through the view methods. Taps on a row, on its comment
 * counter or on the back button are passed back to the presenter. Rows are rendered by a
 * ListAdapter that diffs each submitted list and binds every visual detail, such as colours, icons
 * and backgrounds, straight from the item model.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import android.os.Bundle
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.RecentTaskListPresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.view.tasks.taskselector.RecentTaskListView
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.IdEntityItemCallback
import com.obtavio.actitime.ui.common.WorkflowStatusImageView
import com.obtavio.actitime.ui.common.inflate
import com.obtavio.actitime.ui.common.setDrawableEnd
import com.obtavio.actitime.ui.common.setVectorDrawable
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.timesheet.LevelsLabel
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

class RecentTasksFragment : AlertFragment(), RecentTaskListView {

    companion object {

        @JvmStatic
        fun newInstance(configurator: TaskSelectorConfigurator): RecentTasksFragment {
            // Inside apply the receiver is the new fragment, so CONFIGURATOR resolves to its own
            // field, the same key that providePresenter reads.
            return RecentTasksFragment().apply { arguments = Bundle().apply { putParcelable(CONFIGURATOR, configurator) } }
        }
    }

    @InjectPresenter
    override lateinit var presenter: RecentTaskListPresenter

    private val CONFIGURATOR = "CONFIGURATOR"

    @ProvidePresenter
    fun providePresenter(): RecentTaskListPresenter {
        // Throws when arguments are missing, so the fragment must come from newInstance.
        return RecentTaskListPresenter(arguments!!.getParcelable(CONFIGURATOR))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recent_task_selector, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Declares that adapter changes never alter the RecyclerView's own size, so item updates
        // do not re-measure the list itself.
        view.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        // The adapter lives as long as the fragment, so a recreated view reattaches the same
        // adapter and its current list.
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener { presenter.onBackPressed() }
    }

    override fun setTitle(title: String) {
        // Like the other setters, this needs the view to exist, so it may only be called between
        // onViewCreated and onDestroyView.
        view!!.findViewById<TextView>(R.id.titleTextView).text =
                title
    }

    override fun setItems(items: List<RecentTaskListView.RecentTaskItemView>) {
        // submitList diffs the new list against the previous one before updating rows.
        mAdapter.submitList(items)
        // The empty label's visibility is driven by items.isEmpty().
        view!!.findViewById<TextView>(R.id.noItemsTextView).setVisibility(items.isEmpty())
    }

    override fun setNoItemsLabel(label: String) {
        view!!.findViewById<TextView>(R.id.noItemsTextView).text =
                label
    }

    override fun finish() {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.finish()
    }

    /**
     * Rows are matched for diffing by IdEntityItemCallback.
     */
    private inner class RecentTasksAdapter : ListAdapter<RecentTaskListView.RecentTaskItemView, RecentTasksAdapter.TaskViewHolder>(IdEntityItemCallback()) {

        override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
            val item = getItem(position)

            holder.nameTextView.text = item.name
            holder.commentsCountButton.text = item.commentsCount.toString()
            holder.syncStatusImageView.setVectorDrawable(item.syncStatusDrawable)
            holder.workflowStatusImageView.setVectorDrawable(item.workflowStatusIcon)
            holder.workflowStatusImageView.setBackgroundColor(item.workflowStatusIconColor, false)
            // The counter's visibility is driven by commentsCount > 0: a count of 0 gives false,
            // while 3 gives true with the text "3" set above.
            holder.commentsCountButton.setVisibility(item.commentsCount > 0)
            holder.itemView.setBackgroundResource(item.backgroundRes)
            // The customer and project names are passed to the levels label in that order.
            holder.levelsLabel.setLevels(item.customerName, item.projectName)
            holder.nameTextView.setTextColor(item.taskNameColor)
            holder.levelsLabel.textColor = item.levelsColor

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
            return TaskViewHolder(parent.inflate(R.layout.item_task_search))
        }

        /**
         * This is an inner class, so its click handlers can reach both the fragment's presenter
         * and the adapter's getItem.
         */
        inner class TaskViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val workflowStatusImageView: WorkflowStatusImageView = view.findViewById<WorkflowStatusImageView>(R.id.workflowStatusImageView)!!
            val syncStatusImageView: ImageView = view.findViewById<ImageView>(R.id.syncStatusImageView)!!
            val levelsLabel: LevelsLabel = view.findViewById<LevelsLabel>(R.id.levelsLabel)!!
            val nameTextView: TextView = view.findViewById<TextView>(R.id.nameTextView)!!
            val commentsCountButton: TextView = view.findViewById<TextView>(R.id.commentsCountButton)!!

            init {
                commentsCountButton.setDrawableEnd(R.drawable.ic_comment_enabled)
                // Listeners are set once per holder and read the item at click time through
                // adapterPosition, so a recycled holder reports the item it currently shows.
                commentsCountButton.setOnClickListener { presenter.onTaskCommentsClick(getItem(adapterPosition)) }
                view.setOnClickListener { presenter.onItemCLick(getItem(adapterPosition)) }
            }
        }

    }

    /**
     * Lazy, so the adapter is created on first use in onViewCreated, even though it is declared
     * after the code that reads it.
     */
    private val mAdapter by lazy { RecentTasksAdapter() }

}
