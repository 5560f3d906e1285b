/*
 * Shows the task selector navigator screen and lets its back button step back through the host
 * activity. The screen's layout comes from its own resource, while navigation behaviour lives in
 * the shared navigator base class. The factory stores the presenter configurator in the fragment
 * arguments under the CONFIGURATOR key, so it is available after the fragment is recreated.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TasksNavigatorPresenter
import com.obtavio.actitime.presentation.view.tasks.taskselector.AllTasksView

class TasksSelectorNavigatorFragment : TasksNavigatorFragmentBase(), AllTasksView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_all_tasks_selector_navigator, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is non-null here because onCreateView has just returned the inflated layout.
        with(this.view!!) {
            findViewById<ImageButton>(R.id.backButton).setOnClickListener { activity!!.onBackPressed() }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(configurator: TasksNavigatorPresenter.Configurator) = TasksSelectorNavigatorFragment().apply {
            val args = Bundle()
                .apply { putParcelable(CONFIGURATOR, configurator) }

            arguments = args
        }
    }
}
