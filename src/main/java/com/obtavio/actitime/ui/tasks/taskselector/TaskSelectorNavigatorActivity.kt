/*
 * Hosts a bottom-navigation bar, a ViewPager of task-selection pages and a bottom timer panel on
 * one screen. The TaskSelectorPresenter drives setup by calling `setInitialState` and
 * `initBottomPanel`. Tab taps go to the presenter, which answers with `navigateToItem`; page
 * swipes update the checked tab directly. A BaseNavigator is attached only between
 * `onResumeFragments` and `onPause`. Back presses are offered first to the current page's
 * fragment.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.ViewGroup

import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.BaseNavigator
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorPresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TasksNavigatorPresenter
import com.obtavio.actitime.presentation.view.tasks.taskselector.TaskSelectorNavigatorView
import com.obtavio.actitime.ui.common.MeasureListenerLinearLayout
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.hideKeyboard
import com.obtavio.actitime.ui.common.setVisibility
import com.arellomobile.mvp.MvpAppCompatActivity
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import kotlinx.android.synthetic.main.activity_task_selector_navigator.*

class TaskSelectorNavigatorActivity : MvpAppCompatActivity(), TaskSelectorNavigatorView {
    // Lazy, so the navigator is built on first attach in `onResumeFragments`, after the layout
    // holding `authContainer` exists.
    private val navigator by lazy { BaseNavigator(this, R.id.authContainer) }

    @InjectPresenter
    lateinit var presenter: TaskSelectorPresenter

    @ProvidePresenter
    fun providePresenter(): TaskSelectorPresenter {
        // Requires the launching intent to carry extras holding a TaskSelectorConfigurator under
        // CONFIGURATOR; the same parcel is read again in `setInitialState`.
        val configurator = intent.extras.getParcelable<TaskSelectorConfigurator>(CONFIGURATOR)
        return TaskSelectorPresenter(configurator)
    }

    private lateinit var adapter: Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_selector_navigator)

        // `adapter` is lateinit and is assigned only in `setInitialState`, so that call must
        // happen before any back press reaches `onBackPressed`.
        presenter.onCreate()

        navigationView.setOnNavigationItemSelectedListener {
            // Menu ids map to pager positions, which must match the page order in
            // `Adapter.getItem`; an unknown id throws.
            val index = when (it.itemId) {
                R.id.recentTasks -> RECENT_TASKS
                R.id.allTasks -> ALL_TASKS
                R.id.searchTasks -> SEARCH_TASKS
                R.id.newTask -> NEW_TASKS
                else -> throw IllegalStateException()
            }
            // The tab does not switch pages itself; the presenter decides and calls
            // `navigateToItem`. Returning true lets the bar mark the item as selected.
            presenter.onNavigationItemSelected(index)
            true
        }



        // A limit of 3 keeps up to three pages on each side of the current one. With four pages,
        // every page fragment stays alive across tab switches.
        viewPager.offscreenPageLimit = 3
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                hideKeyboard()
                // Assumes menu item order equals page order, so a swipe to position 2 checks the
                // third menu item.
                val menuItem = navigationView.menu.getItem(position)
                menuItem.isChecked = true
            }
        })

        // A sharp shrink of the visible window height hides the timer panel and navigation bar. A
        // sharp growth shows both again.
        findViewById<MeasureListenerLinearLayout>(R.id.taskSelectorNvigatorMeasureListenerLinearLayout)
                .onMeasureListener =
                        OnMeasureListenerHelper(
                                onWindowVisibleDisplayHeightHighlyIncreased = {
                                    taskSelectorBottomTimerPanel.setVisibility(true)
                                    navigationView.setVisibility(true)
                                },
                                onWindowVisibleDisplayHeightHighlyDecreased = {
                                    taskSelectorBottomTimerPanel.setVisibility(false)
                                    navigationView.setVisibility(false)
                                }
                        )
    }

    override fun onResume() {
        super.onResume()
        taskSelectorBottomTimerPanel.onResume()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached here rather than in `onResume`, so navigation commands run
        // only once fragments have resumed.
        Navigation.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // The navigator is detached before pausing, so commands issued while paused are not
        // applied to this activity.
        Navigation.navigatorHolder.removeNavigator()
        taskSelectorBottomTimerPanel.onPause()
        super.onPause()
    }

    override fun onBackPressed() {
        // `fragmentsSparseArray` holds only pages that `instantiateItem` has seen. A missing
        // entry, or a page that is not an OnBackPressedListener, falls through to the default back
        // handling.
        val fragment = adapter.fragmentsSparseArray
                .get(viewPager.currentItem)
        if (fragment == null || fragment !is OnBackPressedListener || !(fragment as OnBackPressedListener).onBackPressed()) {
            super.onBackPressed()
        }
    }

    private inner class Adapter(val configurator: TaskSelectorConfigurator) : FragmentPagerAdapter(supportFragmentManager) {
        /**
         * Records each fragment the adapter instantiates, keyed by position, so the current page can be
         * found for back handling.
         */
        val fragmentsSparseArray = SparseArray<Fragment>()

        override fun getItem(position: Int): Fragment {
            val fragment = when (position) {
                RECENT_TASKS -> RecentTasksFragment.newInstance(configurator)
                // The "all tasks" page gets its own Configurator that wraps the shared one.
                ALL_TASKS -> TasksSelectorNavigatorFragment.newInstance(TasksNavigatorPresenter.Configurator(configurator))
                SEARCH_TASKS -> SearchTasksFragment.newInstance(configurator)
                // The new-task page gets a fresh configurator that carries only `selectAction` and
                // `date` from the shared one.
                NEW_TASKS -> NewTaskContainerFragment.newInstance(TaskSelectorConfigurator(configurator.selectAction, configurator.date))
                else -> throw IllegalStateException()
            }
            return fragment
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The superclass may return a fragment restored by the FragmentManager without calling
            // `getItem`. Recording here covers both new and restored pages.
            val fragment = super.instantiateItem(container, position)
            if (fragment is Fragment) {
                fragmentsSparseArray.put(position, fragment)
            }
            return fragment
        }

        override fun getCount(): Int {
            // The page count follows the inflated menu, so the menu chosen in `setInitialState`
            // also decides how many pages exist.
            return navigationView.menu.size()
        }
    }

    override fun navigateToItem(item: Int) {
        // The smooth scroll fires `onPageSelected`, which checks the matching menu item.
        viewPager.setCurrentItem(item, true)
    }

    override fun setInitialState(showNewTaskTab: Boolean) {
        // The menu must be inflated before the adapter is set, because `getCount` reads the menu
        // size.
        navigationView.inflateMenu(if (showNewTaskTab) R.menu.menu_task_selector_navigation else R.menu.menu_task_selector_navigation_without_new_task)

        val configurator = intent.extras.getParcelable<TaskSelectorConfigurator>(CONFIGURATOR)
        adapter = Adapter(configurator)
        viewPager.adapter = adapter
    }

    override fun initBottomPanel(allowRoutingFromBottomPanel: Boolean) {
        taskSelectorBottomTimerPanel.init(mvpDelegate, allowRoutingFromBottomPanel)
    }

    override fun setNavigationViewVisible(isVisible: Boolean) = navigationView.setVisibility(isVisible)

    companion object {
        // Extras key for the TaskSelectorConfigurator parcel, read in `providePresenter` and
        // `setInitialState`.
        const val CONFIGURATOR = "CONFIGURATOR"

        // Pager positions and menu order share these indices.
        const val RECENT_TASKS = 0
        const val ALL_TASKS = 1
        const val SEARCH_TASKS = 2
        const val NEW_TASKS = 3
    }
}
