/*
 * Shows the "all tasks" navigator page, built on TasksNavigatorFragmentBase. It sends search and
 * add-task button clicks to the inherited presenter. It shows or hides the add-task button with a
 * vertical slide when the presenter asks. `newInstance` puts the Configurator into the fragment's
 * arguments.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageButton

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TasksNavigatorPresenter
import com.obtavio.actitime.presentation.view.tasks.taskselector.AllTasksView
import com.obtavio.actitime.ui.common.isVisible
import com.obtavio.actitime.ui.common.setVisibility

import kotlin.jvm.JvmStatic

class TasksNavigatorFragment : TasksNavigatorFragmentBase(), AllTasksView {
    private var mShowHideAddTaskFabAnimation: Animation? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tasks_navigator, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `view` is non-null here, since `onViewCreated` runs after `onCreateView` has returned
        // it.
        this.view!!.findViewById<ImageButton>(R.id.searchButton).setOnClickListener {
            presenter.onSearchTasksClick()
        }
        this.view!!.findViewById<ImageButton>(R.id.addTaskFAB).setOnClickListener {
            presenter.onAddTaskFabClick()
        }
    }

    override fun setAddTaskFabVisible(visible: Boolean) {
        // Returns early when the button already has the requested visibility, so a repeated call
        // does not restart the slide.
        if (visible == view!!.findViewById<ImageButton>(R.id.addTaskFAB).isVisible) {
            return
        }
        // Cancels any running slide before starting the opposite one.
        mShowHideAddTaskFabAnimation?.cancel()
        // The Y offset is in multiples of the button's own height. Showing slides up from 1.5
        // heights below into place; hiding slides down by 1.5 heights. `fillAfter` holds the end
        // position.
        mShowHideAddTaskFabAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, if (visible) 1.5f else 0.0f, Animation.RELATIVE_TO_SELF, if (visible) 0.0f else 1.5f
        ).apply {
            duration = 300
            fillAfter = true
            isFillEnabled = true
        }
        view!!.findViewById<ImageButton>(R.id.addTaskFAB).startAnimation(mShowHideAddTaskFabAnimation)
        (view!!.findViewById<ImageButton>(R.id.addTaskFAB)).setVisibility(visible)
    }

    companion object {
        @JvmStatic
        fun newInstance(configurator: TasksNavigatorPresenter.Configurator): TasksNavigatorFragment {
            return TasksNavigatorFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CONFIGURATOR, configurator)
                }
            }
        }
    }
}
