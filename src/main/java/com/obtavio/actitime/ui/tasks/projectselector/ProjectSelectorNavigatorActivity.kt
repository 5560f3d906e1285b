/*
 * Hosts a two-step list picker, customers then projects, titled with the move_task string, inside
 * projectSelectorContainerFrameLayout. A Cicerone navigator maps screen keys to the two list
 * fragments or to TaskRecordActivity. Building either fragment also notifies the presenter. The
 * presenter starts from a ProjectSelectorConfigurator read from the intent and drives the header
 * buttons and titles through the view methods, which format text with its generalSettings. The
 * bottom timer panel shares the activity's mvpDelegate, follows its resume and pause, and is shown
 * or hidden as the visible window height changes sharply.
 */
package com.obtavio.actitime.ui.tasks.projectselector

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorConfigurator
import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorNavigatorPresenter
import com.obtavio.actitime.presentation.view.tasks.projectselector.ProjectSelectorNavigatorView
import com.obtavio.actitime.ui.common.AlertActivity
import com.obtavio.actitime.ui.common.MeasureListenerLinearLayout
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.getString as getSettingsString
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.taskrecord.TaskRecordActivity
import com.obtavio.actitime.ui.timer.BottomTimerPanel
import com.obtavio.actitime.utils.LevelsUtil
import com.arellomobile.mvp.presenter.InjectPresenter
import ru.terrakok.cicerone.android.SupportAppNavigator

class ProjectSelectorNavigatorActivity : AlertActivity(),
    ProjectSelectorNavigatorView {

    companion object {
        /**
         * Extra key used both to read this activity's ProjectSelectorConfigurator and to pass a
         * TaskRecordPresenter.Configurator on to TaskRecordActivity.
         */
        const val CONFIGURATOR = "CONFIGURATOR"
    }

    /**
     * Lazy, so the anonymous navigator is built once, on its first use in onResumeFragments, and
     * is reused on every later resume.
     */
    private val navigator: SupportAppNavigator by lazy {
        object :
            SupportAppNavigator(
                this@ProjectSelectorNavigatorActivity,
                R.id.projectSelectorContainerFrameLayout
            ) {
            /**
             * Only "TASK_RECORD_ACTIVITY" yields an Intent, and any other key returns null. For
             * that key, data must be a TaskRecordPresenter.Configurator or the cast throws
             * ClassCastException.
             */
            override fun createActivityIntent(
                context: Context,
                screenKey: String,
                data: Any?
            ): Intent? {
                return when (screenKey) {
                    "TASK_RECORD_ACTIVITY" -> Intent(
                        context,
                        TaskRecordActivity::class.java
                    ).putExtra(
                        CONFIGURATOR,
                        data as TaskRecordPresenter.Configurator
                    )
                    else -> null
                }
            }

            /**
             * Each list screen calls its presenter hook before the fragment is returned, so
             * presenter state follows every fragment the navigator builds. Unknown keys return
             * null.
             */
            override fun createFragment(screenKey: String, data: Any?): Fragment? {
                when (screenKey) {
                    "PROJECT_SELECTOR_CUSTOMER_LIST_FRAGMENT" -> {
                        presenter.onNavigateToCustomerListFragment()
                        return ProjectSelectorCustomerListFragment.newInstance(
                            data as ProjectSelectorConfigurator
                        )
                    }
                    "PROJECT_SELECTOR_PROJECT_LIST_FRAGMENT" -> {
                        val configurator =
                            data as ProjectSelectorConfigurator
                        // The presenter receives the configurator's customerId as well as the
                        // navigation event, while the fragment gets the whole configurator.
                        presenter.onNavigateToProjectListFragment(configurator.customerId)
                        return ProjectSelectorProjectListFragment.newInstance(
                            configurator
                        )
                    }
                }
                return null
            }
        }
    }

    @InjectPresenter
    override lateinit var presenter: ProjectSelectorNavigatorPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_selector_navigator)

        val bottomTimerPanel =
            findViewById<BottomTimerPanel>(R.id.projectSelectorBottomTimerPanel)
        // The panel shares this activity's mvpDelegate rather than owning one.
        bottomTimerPanel.init(mvpDelegate)

        // MARK: Configure views

        updateTitleTextView()
        updateProjectsButtonTitle()

        val projectsButton: Button = findViewById(R.id.projectsButton)
        // The projects button starts disabled and never gets a click listener, so only the
        // customers button reacts to taps.
        projectsButton.isEnabled = false

        val customersButton: Button = findViewById(R.id.customersButton)
        customersButton.setOnClickListener {
            presenter.onCustomersButtonClick()
        }

        val backButton: ImageButton = findViewById(R.id.backButton)
        backButton.setOnClickListener { onBackPressed() }

        // Load configuration
        val configurator =
            intent.extras!!.getParcelable<ProjectSelectorConfigurator>(CONFIGURATOR)
        // The !! above throws if the activity is started with no extras at all. A missing
        // configurator parcel is tolerated, but then presenter.onCreate is never called.
        if (configurator != null) {
            // Start presenter
            presenter.onCreate(configurator)
        }

        val rooRootView =
            findViewById<MeasureListenerLinearLayout>(R.id.projectSelectorNavigatorRootMeasureListenerLinearLayout)
        // The timer panel is shown when the visible display height drops sharply and hidden when
        // it rises sharply.
        rooRootView.onMeasureListener = OnMeasureListenerHelper(
            onWindowVisibleDisplayHeightHighlyDecreased = {
                val timerPanel =
                    findViewById<BottomTimerPanel>(R.id.projectSelectorBottomTimerPanel)
                timerPanel.setVisibility(true)
            },
            onWindowVisibleDisplayHeightHighlyIncreased = {
                val timerPanel =
                    findViewById<BottomTimerPanel>(R.id.projectSelectorBottomTimerPanel)
                timerPanel.setVisibility(false)
            }
        )
    }

    override fun onResume() {
        super.onResume()

        val timerPanel =
            findViewById<BottomTimerPanel>(R.id.projectSelectorBottomTimerPanel)
        timerPanel.onResume()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Registered here rather than in onResume so fragment transactions run only once fragments
        // are resumed. The navigator is removed in onPause, so commands sent while paused are not
        // applied to this activity.
        Navigation.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Removed before super.onPause so no navigation runs during the pause.
        Navigation.navigatorHolder.removeNavigator()

        val timerPanel =
            findViewById<BottomTimerPanel>(R.id.projectSelectorBottomTimerPanel)
        timerPanel.onPause()

        super.onPause()
    }

    override fun onBackPressed() {
        // Back handling is left entirely to the presenter. super is not called, so the default
        // finish happens only if the presenter triggers it.
        presenter.onBackPressed()
    }

    // MARK: - View

    override fun updateTitleTextView() {
        val titleTextView: TextView = findViewById(R.id.projectSelectorNavigatorTitleTextView)
        titleTextView.text = getSettingsString(
            R.string.move_task,
            presenter.generalSettings
        )
    }

    override fun updateProjectsButtonTitle() {
        val projectsButton: Button = findViewById(R.id.projectsButton)
        projectsButton.text = getSettingsString(
            R.string.project,
            presenter.generalSettings
        )
    }

    /**
     * title is a string resource id, resolved against generalSettings rather than through plain
     * getString.
     */
    override fun setListTitle(title: Int) {
        val titleTextView: TextView = findViewById(R.id.titleTextView)
        titleTextView.text = getSettingsString(
            title,
            presenter.generalSettings
        )
    }

    /**
     * The raw title is passed through LevelsUtil.formatString with generalSettings before it is
     * shown.
     */
    override fun setCustomersButtonTitle(title: String) {
        val customersButton: Button = findViewById(R.id.customersButton)
        customersButton.text = LevelsUtil.formatString(
            presenter.generalSettings,
            title
        )
    }

    override fun setCustomersButtonEnabled(enabled: Boolean) {
        val customersButton: Button = findViewById(R.id.customersButton)
        customersButton.isEnabled = enabled
        // The pencil icon sits in the right slot only while enabled. Passing null clears it, so a
        // disabled button shows no icon.
        customersButton.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            if (enabled) VectorDrawableCompat.create(
                resources,
                R.drawable.ic_pencil,
                null
            ) else null,
            null
        )
    }

    override fun setCustomersButtonSelected(selected: Boolean) {
        val customersButton: Button = findViewById(R.id.customersButton)
        customersButton.isSelected = selected
    }

    override fun setProjectsButtonSelected(selected: Boolean) {
        val projectsButton: Button = findViewById(R.id.projectsButton)
        projectsButton.isSelected = selected
    }
}
