/*
 * Shows a list of projects to pick from and puts a check mark on the selected one. newInstance
 * stores a ProjectSelectorConfigurator in the arguments, and onCreate passes it to the presenter.
 * The presenter then drives the view through setProjects, setSelectedProject and the no-projects
 * label methods. Row clicks go back to the presenter's onProjectClick. The adapter's
 * selectedProjectId decides which row is drawn as checked each time rows are bound.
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
import com.obtavio.actitime.entities.tuples.ProjectListItem
import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorConfigurator
import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorProjectListPresenter
import com.obtavio.actitime.presentation.view.tasks.projectselector.ProjectSelectorProjectListView
import com.obtavio.actitime.ui.common.AlertFragment
// Aliased so that the call is not resolved to the member getString(Int, vararg Any)
import com.obtavio.actitime.ui.common.getString as getLevelString
import com.obtavio.actitime.ui.common.setVisibility
import com.arellomobile.mvp.presenter.InjectPresenter
import kotlinx.android.synthetic.main.fragment_list.view.*

class ProjectSelectorProjectListFragment : AlertFragment(),
                                           ProjectSelectorProjectListView {

    // Bundle key under which newInstance stores the configurator and onCreate reads it back.
    val CONFIGURATOR = "CONFIGURATOR"

    companion object {
        @JvmStatic
        fun newInstance(configurator: ProjectSelectorConfigurator): ProjectSelectorProjectListFragment {
            return ProjectSelectorProjectListFragment().apply {
                // CONFIGURATOR is an instance property, so it resolves here through the outer
                // apply receiver, which is the new fragment.
                arguments = Bundle().apply { putParcelable(CONFIGURATOR, configurator) }
            }
        }//fun newInstance
    }//object
    //--------------------------------------------------------------------------------------------------

    @InjectPresenter
    override lateinit var presenter: ProjectSelectorProjectListPresenter

    //--------------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the presenter never gets onCreate. presenter is lateinit, so it must
        // already be bound when this runs, or the access throws.
        arguments?.let{
            presenter.onCreate(it.getParcelable(CONFIGURATOR))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_list, container, false)

        view.recyclerView.setHasFixedSize(true)
        view.recyclerView.addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
        view.recyclerView.adapter = adapter

        return view
    }


    //--------------------------------------------------------------------------------------------------
    // RecyclerView adapter
    //--------------------------------------------------------------------------------------------------
    private val adapter: Adapter by lazy {
        // Built on first use in onCreateView, capturing the presenter's onProjectClick. It starts
        // with no selection, so every row binds unchecked until setSelectedProject runs.
        Adapter(presenter::onProjectClick, null)
    }//adapter

    class Adapter(val onProjectItemClick: (projectListItem: ProjectListItem) -> Unit,
                  var selectedProjectId: Long? = null) :
        ListAdapter<ProjectListItem, Adapter.ProjectListItemViewHolder>(ItemCallback()){

        inner class ProjectListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: CheckedTextView = view.findViewById(R.id.levelTitleTextView)
            val countTextView: TextView        = view.findViewById(R.id.levelCountTextView)

            init {
                view.setOnClickListener {
                    // A holder that is being removed or is not yet laid out has no position, and
                    // getItem would fail with it.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    //нарисовать галку
                    countTextView.setCompoundDrawablesWithIntrinsicBounds(
                        VectorDrawableCompat.create(view.resources, R.drawable.ic_check, null), null, null, null)

                    //выделить
                    titleTextView.isChecked = true

                    // The presenter hears of the click only after the row has been marked locally.
                    getItem(adapterPosition).also { projectListItem ->
                        onProjectItemClick(projectListItem)
                    }

                    // Rebinds every row from selectedProjectId, so the marks shown afterwards come
                    // from that field, which setSelectedProject sets, not from the marks set just
                    // above.
                    notifyDataSetChanged()
                }//setOnClickListener
            }//init
        }//inner class

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectListItemViewHolder {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_level_string, parent, false)
            return ProjectListItemViewHolder(view)
        }//onCreateViewHolder

        override fun onBindViewHolder(holder: ProjectListItemViewHolder, position: Int) {
            getItem(position).also { item ->
                holder.titleTextView.text = item.name

                val countString = item.taskCount.toString()
                holder.countTextView.text = countString

                val id = item.id
                // Holders are recycled, so both branches set the check state and the drawable
                // explicitly. For example, with selectedProjectId = 7 only the row whose id is 7
                // gets the check, and with null every row is cleared.
                if (selectedProjectId == null || id != selectedProjectId){
                    //снять выделение
                    holder.titleTextView.isChecked = false

                    //убрать галку
                    holder.countTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                }else {
                    //выделить
                    holder.titleTextView.isChecked = true

                    //нарисовать галку
                    holder.countTextView.setCompoundDrawablesWithIntrinsicBounds(
                        VectorDrawableCompat.create(holder.countTextView.resources, R.drawable.ic_check, null), null, null, null)
                }
            }//item
        }//onBindViewHolder

        /**
         * Rows are matched by id. Because areContentsTheSame returns false, every matched row
         * counts as changed, so each submitList rebinds all of them.
         */
        private class ItemCallback() : DiffUtil.ItemCallback<ProjectListItem>() {
            override fun areItemsTheSame(oldItem: ProjectListItem, newItem: ProjectListItem)    = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ProjectListItem, newItem: ProjectListItem) = false
        }//ItemCallback
    }//class Adapter
    //--------------------------------------------------------------------------------------------------

    override fun setProjects(projects: List<ProjectListItem>) {
        // ListAdapter diffs against the previous list and applies the result after the diff
        // finishes, not immediately.
        adapter.submitList(projects)
    }

    override fun setNoProjectsLabelVisibility(visible: Boolean) {
        // view!! needs a created view, so calling this before onCreateView or after the view is
        // destroyed throws.
        val noProjectTitleTextView = view!!.findViewById<TextView>(R.id.noItemsTextView)
        noProjectTitleTextView.setVisibility(visible)
    }

    override fun updateNoProjectsLabel() {
        val noProjectTitleTextView = view!!.findViewById<TextView>(R.id.noItemsTextView)
        // The text comes from the aliased getString, given the presenter's generalSettings.
        noProjectTitleTextView.text = getLevelString(R.string.no_projects_in_customer, presenter.generalSettings)
    }

    override fun setSelectedProject(projectId: Long) {
        // Refreshes only on a real change. With 5 selected, passing 5 does nothing; passing 7
        // stores 7 and rebinds all rows.
        adapter.selectedProjectId.also { id ->
            if (id == null || projectId != id) {
                adapter.selectedProjectId = projectId
                adapter.notifyDataSetChanged()
            }
        }
    }//fun setSelectedProject

}//class ProjectSelectorProjectListFragment
