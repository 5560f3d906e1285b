/*
 * Shows a searchable task list inside an alert fragment, driven by a SearchTasksPresenter built
 * from the configurator passed to newInstance. Query edits flow trimmed to the presenter, which
 * sends back list items, empty-state visibility, settings-dependent texts and focus requests
 * through the SearchTasksView methods. A dimming shadow overlay fades in while the focused search
 * field is empty and fades out once text is typed or the overlay is tapped. Taps on a row and on
 * its comment count are passed to presenter callbacks with the tapped item.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.SearchTasksPresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.view.tasks.taskselector.SearchTasksView
import com.obtavio.actitime.presentation.view.tasks.taskselector.SearchTasksView.TaskSearchViewItem
import com.obtavio.actitime.ui.common.AlertFragment
import com.obtavio.actitime.ui.common.WorkflowStatusImageView
import com.obtavio.actitime.ui.common.getString as getSettingsString
import com.obtavio.actitime.ui.common.hideKeyboard
import com.obtavio.actitime.ui.common.setDrawableEnd
import com.obtavio.actitime.ui.common.inflate
import com.obtavio.actitime.ui.common.setVectorDrawable
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.timesheet.LevelsLabel
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import kotlinx.android.synthetic.main.fragment_search_tasks.*

private val CONFIGURATOR = "CONFIGURATOR"

class SearchTasksFragment : AlertFragment(), SearchTasksView {

    companion object {
        private const val EXTRA_CONFIGURATOR = "CONFIGURATOR"

        /**
         * Create the fragment through this factory, because providePresenter reads the
         * configurator back from the arguments bundle.
         */
        @JvmStatic
        fun newInstance(configurator: TaskSelectorConfigurator): SearchTasksFragment {
            val fragment = SearchTasksFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_CONFIGURATOR, configurator)
            fragment.arguments = args
            return fragment
        }
    }

    @InjectPresenter
    override lateinit var presenter: SearchTasksPresenter
    @ProvidePresenter
    fun providePresenter(): SearchTasksPresenter {
        // Moxy calls this when it needs a new presenter; arguments!! throws if the fragment was
        // not created through newInstance.
        return SearchTasksPresenter(arguments!!.getParcelable(EXTRA_CONFIGURATOR) as TaskSelectorConfigurator)
    }

    /**
     * This must stay lazy because presenter is lateinit and not yet injected while the fragment is
     * being constructed, so an eager initializer would throw; the method reference sends row taps
     * to onTaskClick.
     */
    private val mAdapter: Adapter by lazy { Adapter(onTaskItemClick = presenter::onTaskClick) }
    private val mFadeShowAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.fade_in)
    }
    private val mFadeHideAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.fade_out)
    }
    private var mSelectedTaskId: Long? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_tasks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backButton.setOnClickListener { activity?.onBackPressed() }
        tasksSearchRecyclerView.setHasFixedSize(true)
        tasksSearchRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        tasksSearchRecyclerView.adapter = mAdapter
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting only hides the keyboard, since results already follow each text change;
            // returning true marks the submit as handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                activity?.let { it.hideKeyboard() }
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each edit is sent trimmed, e.g. "  foo " reaches the presenter as "foo". The
                // shadow check then hides the overlay as soon as the field holds any text and
                // shows it again when the field is cleared.
                presenter.onSearchQueryChanged(newText.trim())
                checkShadowVisibility(true)
                return true
            }
        })
        // search_src_text and search_plate are the SearchView's inner text field and plate. Focus
        // changes on the text field drive the shadow, and the plate gets colour 0, which is fully
        // transparent.
        searchView.findViewById<View>(R.id.search_src_text).setOnFocusChangeListener { _, hasFocus ->
            checkShadowVisibility(hasFocus)
        }
        searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(0)
        shadowView.setOnClickListener {
            activity?.let { it.hideKeyboard() }
            setShadowVisible(false)
        }

        // The selection highlight colour is resolved once the views exist and is handed to the
        // presenter; context!! assumes the fragment is attached.
        presenter.onViewCreated(ContextCompat.getColor(context!!, R.color.colorSearchSelection))
    }

    override fun updateGeneralSettings(generalSettings: GeneralSettings) {
        tasksSearchTitleTextView.text = getSettingsString(R.string.search_task_by_name, generalSettings)
        searchView.queryHint = getSettingsString(R.string.search_tasks_hint, generalSettings)
        noTasksTextView.text = getSettingsString(R.string.no_open_tasks_found, generalSettings)
    }

    /**
     * Replaces the whole list and redraws every row, then scrolls to the top so each new result
     * set starts at its first row.
     */
    override fun setTasks(tasks: List<SearchTasksView.TaskSearchViewItem>, query: String) {
        mAdapter.tasks = tasks
        mAdapter.notifyDataSetChanged()
        tasksSearchRecyclerView.scrollToPosition(0)
    }

    override fun setNoTasksLabelVisibility(visible: Boolean) {
        noTasksTextView.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    // The shadow covers the list only while the search field is focused and still empty
    private fun checkShadowVisibility(hasFocus: Boolean) {
        setShadowVisible(
            hasFocus && searchView.query.isEmpty()
        )
    }

    /**
     * Gives focus to the root layout so that the search field does not take focus on its own when
     * the screen opens.
     */
    override fun preventAutoFocus() {
        rootLayout.isFocusableInTouchMode = true
        rootLayout.isFocusable = true
        rootLayout.requestFocus()
    }

    override fun setFocus() {
        searchView.requestFocus()
    }

    /**
     * Returns early when the overlay is already in the requested state, so repeated calls on each
     * keystroke do not replay the fade.
     */
    private fun setShadowVisible(visible: Boolean) {
        if (visible == (shadowView.visibility == View.VISIBLE)) return

        if (visible) {
            shadowView.startAnimation(mFadeShowAnimation)
            shadowView.visibility = View.VISIBLE
        } else {
            shadowView.startAnimation(mFadeHideAnimation)
            shadowView.visibility = View.GONE
        }
    }

    override fun configure(selectedTaskId: Long?) {
        mSelectedTaskId = selectedTaskId
    }

    /**
     * Holds the current items, which setTasks replaces as a whole; as an inner class, its view
     * holders can reach the fragment's presenter for comment taps.
     */
    private inner class Adapter (var tasks: List<TaskSearchViewItem> = mutableListOf(),
                                 val onTaskItemClick: (item: TaskSearchViewItem) -> Unit)
        : RecyclerView.Adapter<Adapter.TaskViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): TaskViewHolder {
            return TaskViewHolder(parent.inflate(R.layout.item_task_search))
        }

        override fun getItemCount() = tasks.size

        override fun onBindViewHolder(holder: TaskViewHolder,
                                      position: Int) {
            val task = tasks[position]

            holder.nameTextView.text = task.name
            holder.commentsCountButton.text = task.commentsCount.toString()
            holder.syncStatusImageView.setVectorDrawable(task.syncStatusDrawable)
            holder.workflowStatusImageView.setVectorDrawable(task.workflowStatusIcon)
            holder.workflowStatusImageView.setBackgroundColor(
                task.workflowStatusIconColor, false)
            // The comment count is hidden for tasks without comments, e.g. commentsCount 0 hides
            // it and 3 shows "3".
            holder.commentsCountButton.setVisibility(task.commentsCount > 0)
            holder.itemView.setBackgroundResource(task.backgroundRes)
            holder.levelsLabel.setLevels(task.customerName, task.projectName)
            holder.nameTextView.setTextColor(task.taskNameColor)
            holder.levelsLabel.textColor = task.levelsColor
        }

        /**
         * Each row view is looked up once per holder; the !! makes a layout that lacks any of
         * these ids fail when the holder is created rather than on bind.
         */
        inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val workflowStatusImageView = itemView.findViewById<WorkflowStatusImageView>(R.id.workflowStatusImageView)!!
            val syncStatusImageView = itemView.findViewById<ImageView>(R.id.syncStatusImageView)!!
            val levelsLabel = itemView.findViewById<LevelsLabel>(R.id.levelsLabel)!!
            val nameTextView = itemView.findViewById<TextView>(R.id.nameTextView)!!
            val commentsCountButton = itemView.findViewById<TextView>(R.id.commentsCountButton)!!

            /**
             * The listeners are set once per holder and read adapterPosition at click time, so
             * they act on whichever item the holder is bound to at that moment.
             */
            init {
                commentsCountButton.setDrawableEnd(R.drawable.ic_comment_enabled)
                commentsCountButton.setOnClickListener {
                    presenter.onTaskCommentsClick(tasks[adapterPosition])
                }

                itemView.setOnClickListener {
                    onTaskItemClick(tasks[adapterPosition])
                }
            }
        }
    }
}
