/*
 * Hosts the task search screen in one container frame, driven by a SearchTasksContainerPresenter
 * built from a parcelable configurator in the launching intent's extras under CONFIGURATOR. The
 * timer panel gets the activity's Moxy delegate in onCreate and then follows the resume and pause
 * cycle. The shared navigator holder points at this activity's navigator only between
 * onResumeFragments and onPause, so navigation commands reach this screen only while it is in the
 * foreground.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import android.os.Bundle
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.BaseNavigator
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.SearchTasksContainerPresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.view.tasks.taskselector.SearchTaskContainerView
import com.obtavio.actitime.ui.common.BaseActivity
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.setVisibility
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import kotlinx.android.synthetic.main.activity_container.*

class SearchTasksActivity : BaseActivity(), SearchTaskContainerView {

    @InjectPresenter
    override lateinit var presenter: SearchTasksContainerPresenter

    private val navigator: BaseNavigator by lazy { BaseNavigator(this, R.id.containerFrameLayout) }

    @ProvidePresenter
    fun providePresenter(): SearchTasksContainerPresenter {
        // The launching intent must carry a TaskSelectorConfigurator under CONFIGURATOR, or the
        // presenter cannot be built.
        val configurator: TaskSelectorConfigurator = intent.extras.getParcelable(SearchTasksActivity.CONFIGURATOR)
        return SearchTasksContainerPresenter(configurator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        containerTimerPanel.init(mvpDelegate)

        // The two lambdas show and hide the timer panel; OnMeasureListenerHelper decides which
        // measure outcome triggers each.
        measureListenerLinearLayout.onMeasureListener = OnMeasureListenerHelper(null, { containerTimerPanel.setVisibility(true) }, { containerTimerPanel.setVisibility(false) })
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        Navigation.navigatorHolder.setNavigator(navigator)
        containerTimerPanel.onResume()
    }

    override fun onPause() {
        Navigation.navigatorHolder.removeNavigator()
        containerTimerPanel.onPause()
        super.onPause()
    }

    companion object {

        const val CONFIGURATOR = "CONFIGURATOR"
    }
}
