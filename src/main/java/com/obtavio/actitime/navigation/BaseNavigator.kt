/*
 * Maps Cicerone screen keys to Android destinations. createActivityIntent builds an Intent for
 * activity screens, and createFragment builds a Fragment for screens shown in the container view.
 * For most keys, the navigation data argument is cast to the type the target screen needs. It is
 * then passed either as a "CONFIGURATOR" extra or as a factory argument. A key that neither method
 * lists yields null from both, and the class is open so that other navigators can extend or
 * override these mappings.
 */
package com.obtavio.actitime.navigation

import android.content.Context
import android.content.Intent
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.obtavio.actitime.presentation.presenter.calendar.ChooseDatePresenter
import com.obtavio.actitime.presentation.presenter.calendar.SetDeadlinePresenter
import com.obtavio.actitime.presentation.presenter.datasync.DataSyncListPresenter
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorConfigurator
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TasksNavigatorPresenter
import com.obtavio.actitime.ui.auth.AuthNavigatorActivity
import com.obtavio.actitime.ui.calendar.ChooseDateActivity
import com.obtavio.actitime.ui.calendar.SetDeadlineFragment
import com.obtavio.actitime.ui.datasync.DataSyncFragment
import com.obtavio.actitime.ui.datasync.DataSyncListActivity
import com.obtavio.actitime.ui.datasync.LastSyncResultActivity
import com.obtavio.actitime.ui.main.MainActivity
import com.obtavio.actitime.ui.settings.AccountSettingsActivity
import com.obtavio.actitime.ui.settings.SettingsFragment
import com.obtavio.actitime.ui.support.SupportFragment
import com.obtavio.actitime.ui.taskrecord.TaskRecordActivity
import com.obtavio.actitime.ui.tasks.EditTaskActivity
import com.obtavio.actitime.ui.tasks.EditTaskFragment
import com.obtavio.actitime.ui.tasks.comments.TaskCommentsActivity
import com.obtavio.actitime.ui.tasks.projectselector.ProjectSelectorNavigatorActivity
import com.obtavio.actitime.ui.tasks.taskselector.SearchTasksActivity
import com.obtavio.actitime.ui.tasks.taskselector.SearchTasksFragment
import com.obtavio.actitime.ui.tasks.taskselector.TaskSelectorNavigatorActivity
import com.obtavio.actitime.ui.tasks.taskselector.TasksNavigatorFragment
import com.obtavio.actitime.ui.tasks.taskselector.TasksSelectorNavigatorFragment
import com.obtavio.actitime.ui.timesheet.DaysFragment
import com.obtavio.actitime.ui.timesheet.MonthsFragment
import com.obtavio.actitime.ui.timesheet.WeeksFragment
import org.threeten.bp.LocalDate
import ru.terrakok.cicerone.android.SupportAppNavigator

open class BaseNavigator : SupportAppNavigator {
    /**
     * Convenience form that uses the activity's own supportFragmentManager, so fragment screens
     * are placed into containerId of that activity.
     */
    constructor(activity: FragmentActivity, @IdRes containerId: Int) : this(activity, activity.supportFragmentManager, containerId)
    /**
     * Takes an explicit FragmentManager, so a navigator can drive a container owned by a manager
     * other than the activity's own, for instance a nested one.
     */
    constructor(activity: FragmentActivity, fragmentManager: FragmentManager, @IdRes containerId: Int) : super(activity, fragmentManager, containerId)

    /**
     * Returns null for any key not listed, and SupportAppNavigator then tries createFragment
     * instead. Each cast throws if data is null or of another type, so callers must pass the
     * configurator that matches the key.
     */
    override fun createActivityIntent(context: Context, screenKey: String, data: Any?): Intent? {
        return when (screenKey) {
            // CLEAR_TASK together with NEW_TASK wipes the current task before MainActivity starts,
            // so it becomes the root and back cannot return to earlier screens.
            MAIN_ACTIVITY -> Intent(context, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .apply {
                        // The date is optional: null data sets no extra, while a non-null value
                        // must be a LocalDate or the cast throws.
                        if (data != null) putExtra("DAYS_FRAGMENT_DATE", data as LocalDate)
                    }
            // Same flag pair as MAIN_ACTIVITY, so entering auth discards the whole existing back
            // stack.
            AUTH_ACTIVITY -> Intent(context, AuthNavigatorActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            ACCOUNT_SETTINGS_ACTIVITY -> Intent(context, AccountSettingsActivity::class.java)
            // Every configured activity here receives its data under the same "CONFIGURATOR" extra
            // name; only the cast type differs per key.
            DATA_SYNC_LIST_ACTIVITY -> Intent(context, DataSyncListActivity::class.java).putExtra("CONFIGURATOR", data as DataSyncListPresenter.Configurator)
            LAST_SYNC_RESULTS_ACTIVITY -> Intent(context, LastSyncResultActivity::class.java)

            EDIT_TASK_ACTIVITY -> Intent(context, EditTaskActivity::class.java).putExtra("CONFIGURATOR", data as EditTaskPresenter.Configurator)
            TASK_RECORD_ACTIVITY -> Intent(context, TaskRecordActivity::class.java).putExtra("CONFIGURATOR", data as TaskRecordPresenter.Configurator)
            PROJECT_SELECTOR_ACTIVITY -> Intent(context, ProjectSelectorNavigatorActivity::class.java).putExtra("CONFIGURATOR", data as ProjectSelectorConfigurator)
            TASK_SELECTOR_ACTIVITY -> Intent(context, TaskSelectorNavigatorActivity::class.java).putExtra("CONFIGURATOR", data as TaskSelectorConfigurator)
            CHOOSE_DATE_ACTIVITY -> Intent(context, ChooseDateActivity::class.java).putExtra("CONFIGURATOR", data as ChooseDatePresenter.Configurator)
            // Uses the same TaskSelectorConfigurator type as TASK_SELECTOR_ACTIVITY, so one data
            // object can open either the selector or the search screen.
            SEARCH_TASKS_ACTIVITY -> Intent(context, SearchTasksActivity::class.java).putExtra("CONFIGURATOR", data as TaskSelectorConfigurator)

            // Sets the same extra as the lines above through apply instead of a chained call,
            // producing an equivalent Intent.
            TASK_COMMENTS_ACTIVITY -> Intent(context, TaskCommentsActivity::class.java).apply { putExtra("CONFIGURATOR", data as TaskCommentsPresenter.Configurator) }
            else -> null
        }
    }

    /**
     * Returns null for keys it does not list. The weeks and months screens need non-null LocalDate
     * data, while the days screen accepts null.
     */
    override fun createFragment(screenKey: String, data: Any?): Fragment? {
        return when (screenKey) {
            WEEKS_FRAGMENT -> WeeksFragment.newInstance(data as LocalDate)
            MONTHS_FRAGMENT -> MonthsFragment.newInstance(data as LocalDate)
            // Null data falls back to LocalDate.now(), so opening the days screen without a date
            // shows today.
            DAYS_FRAGMENT -> DaysFragment.newInstance(if (data != null) data as LocalDate else LocalDate.now())
            // The support, settings and data sync screens take no arguments, so any data passed
            // with these keys is ignored.
            SUPPORT_FRAGMENT -> SupportFragment.newInstance()
            SETTINGS_FRAGMENT -> SettingsFragment.newInstance()

            DATA_SYNC_FRAGMENT -> DataSyncFragment.newInstance()

            // Both task navigator keys take a TasksNavigatorPresenter.Configurator but build
            // different fragment classes.
            TASKS_FRAGMENT -> TasksNavigatorFragment.newInstance(data as TasksNavigatorPresenter.Configurator)
            TASKS_SELECTOR_FRAGMENT -> TasksSelectorNavigatorFragment.newInstance(data as TasksNavigatorPresenter.Configurator)
            SEARCH_TASKS_FRAGMENT -> SearchTasksFragment.newInstance(data as TaskSelectorConfigurator)
            LICENSE_FRAGMENT -> DaysFragment.newInstance(LocalDate.now())
            EDIT_TASK_FRAGMENT -> EditTaskFragment.newInstance(data as EditTaskPresenter.Configurator)
            SET_DEADLINE_FRAGMENT -> SetDeadlineFragment.newInstance(data as SetDeadlinePresenter.Configurator)

            else -> null
        }
    }
}
