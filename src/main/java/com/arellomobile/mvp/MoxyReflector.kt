/*
 * Maps presenter classes to view state providers, view classes to presenter binders, and strategy
 * classes to one instance each, all held in static hash maps filled once when the companion object
 * is initialized. getViewState and getStrategy are single exact-class lookups, while
 * getPresenterBinders walks up the view's class hierarchy and collects a binder at each level that
 * has one. Nothing in the shown code writes to the maps after initialization, so the three
 * functions only read shared state. Every lookup matches a Class object exactly, so a subclass of
 * a registered presenter or strategy is not found under its parent's entry.
 */
package com.arellomobile.mvp

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy's registry, which its annotation processor would generate: the view state provider of each
 * presenter (`X$$ViewStateProvider`), the presenter binders of each view (`X$$PresentersBinder`)
 * and one shared instance of each state strategy. MvpProcessor creates an instance once to learn
 * that the registry exists, then calls the static functions.
 *
 * The classes are grouped by area, each named in full so that no imports are shared.
 */
class MoxyReflector {

    companion object {
        /**
         * Keyed by presenter class; getViewState reads the value's viewState property on each
         * call, so the provider decides which object comes back, and this map only picks the
         * provider.
         */
        private val viewStateProviders = HashMap<Class<*>, ViewStateProvider>()
        /**
         * Keyed by view class; getPresenterBinders consults it for the view's own class and then
         * for every superclass, so an entry for a base class is also returned for registered
         * subclasses.
         */
        private val presenterBinders = HashMap<Class<*>, PresenterBinder<*>>()
        /**
         * Holds exactly three entries, and each value is an instance of its own key class, so
         * getStrategy gives every caller the same object and any state inside a strategy is shared
         * by all view states that use it.
         */
        private val strategies = HashMap<Class<*>, Any>()

        /**
         * Runs once during the companion's static initialization, before any function below can
         * read the maps; JVM class initialization makes these writes visible to every thread that
         * later calls them. Each key appears once here, and a repeated key would quietly replace
         * the earlier value because a HashMap set overwrites.
         */
        init {
            // Key and value match by class here and on the next two lines, so asking for
            // AddToEndSingleStrategy::class.java returns an AddToEndSingleStrategy that the caller
            // can cast to that type; a strategy class not listed gives null.
            strategies[AddToEndSingleStrategy::class.java] = AddToEndSingleStrategy()
            strategies[AddToEndStrategy::class.java] = AddToEndStrategy()
            strategies[OneExecutionStateStrategy::class.java] = OneExecutionStateStrategy()

            // shared UI: ui/common, presentation/common, ui/timer
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timer.BottomTimerPanelPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timer.`BottomTimerPanelPresenter$$ViewStateProvider`()
            // The presenter entry above feeds getViewState and this view entry feeds
            // getPresenterBinders; the two maps are independent, so each side has to be registered
            // on its own.
            presenterBinders[com.obtavio.actitime.ui.timer.BottomTimerPanel::class.java] = com.obtavio.actitime.ui.timer.`BottomTimerPanel$$PresentersBinder`()

            // start, sign-in, main, tips, navigation, nonui
            viewStateProviders[com.obtavio.actitime.presentation.presenter.MainPresenter::class.java] = com.obtavio.actitime.presentation.presenter.`MainPresenter$$ViewStateProvider`()
            // Within each group the presenter entries come first and the view entries follow; the
            // order only helps reading, since every lookup goes through a hash map.
            viewStateProviders[com.obtavio.actitime.presentation.presenter.auth.AuthNavigatorPresenter::class.java] = com.obtavio.actitime.presentation.presenter.auth.`AuthNavigatorPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.auth.LoginPresenter::class.java] = com.obtavio.actitime.presentation.presenter.auth.`LoginPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.auth.ResetPasswordPresenter::class.java] = com.obtavio.actitime.presentation.presenter.auth.`ResetPasswordPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.auth.StartupPresenter::class.java] = com.obtavio.actitime.presentation.presenter.auth.`StartupPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tips.TipPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tips.`TipPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tips.TipsPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tips.`TipsPresenter$$ViewStateProvider`()
            // Registering a view here is what makes getPresenterBinders return a list for it at
            // all; binders of its superclasses are only added on top of this entry.
            presenterBinders[com.obtavio.actitime.ui.auth.AuthNavigatorActivity::class.java] = com.obtavio.actitime.ui.auth.`AuthNavigatorActivity$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.auth.LoginFragment::class.java] = com.obtavio.actitime.ui.auth.`LoginFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.auth.ResetPasswordFragment::class.java] = com.obtavio.actitime.ui.auth.`ResetPasswordFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.auth.StartupFragment::class.java] = com.obtavio.actitime.ui.auth.`StartupFragment$$PresentersBinder`()
            // A view class missing from this map gets null from getPresenterBinders, whichever
            // presenters it holds.
            presenterBinders[com.obtavio.actitime.ui.main.MainActivity::class.java] = com.obtavio.actitime.ui.main.`MainActivity$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tips.TipFragment::class.java] = com.obtavio.actitime.ui.tips.`TipFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tips.TipsActivity::class.java] = com.obtavio.actitime.ui.tips.`TipsActivity$$PresentersBinder`()

            // settings and support
            viewStateProviders[com.obtavio.actitime.presentation.presenter.settings.AccountSettingsPresenter::class.java] = com.obtavio.actitime.presentation.presenter.settings.`AccountSettingsPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.settings.SettingsPresenter::class.java] = com.obtavio.actitime.presentation.presenter.settings.`SettingsPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.support.SupportPresenter::class.java] = com.obtavio.actitime.presentation.presenter.support.`SupportPresenter$$ViewStateProvider`()
            // One binder instance per view class is shared by every object of that class that asks
            // for binders.
            presenterBinders[com.obtavio.actitime.ui.settings.AccountSettingsActivity::class.java] = com.obtavio.actitime.ui.settings.`AccountSettingsActivity$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.settings.SettingsFragment::class.java] = com.obtavio.actitime.ui.settings.`SettingsFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.support.SupportFragment::class.java] = com.obtavio.actitime.ui.support.`SupportFragment$$PresentersBinder`()

            // data sync screens
            viewStateProviders[com.obtavio.actitime.presentation.presenter.datasync.DataSyncListPresenter::class.java] = com.obtavio.actitime.presentation.presenter.datasync.`DataSyncListPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.datasync.DataSyncPresenter::class.java] = com.obtavio.actitime.presentation.presenter.datasync.`DataSyncPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.datasync.LastSyncResultPresenter::class.java] = com.obtavio.actitime.presentation.presenter.datasync.`LastSyncResultPresenter$$ViewStateProvider`()
            presenterBinders[com.obtavio.actitime.ui.datasync.DataSyncFragment::class.java] = com.obtavio.actitime.ui.datasync.`DataSyncFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.datasync.DataSyncListActivity::class.java] = com.obtavio.actitime.ui.datasync.`DataSyncListActivity$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.datasync.LastSyncResultActivity::class.java] = com.obtavio.actitime.ui.datasync.`LastSyncResultActivity$$PresentersBinder`()

            // timesheet day
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timesheet.DayPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timesheet.`DayPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timesheet.DaysPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timesheet.`DaysPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timesheet.LeaveSelectorPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timesheet.`LeaveSelectorPresenter$$ViewStateProvider`()
            // Each key is a fully qualified class, so classes with the same simple name in
            // different packages would get separate entries and not collide.
            presenterBinders[com.obtavio.actitime.ui.timesheet.DayFragment::class.java] = com.obtavio.actitime.ui.timesheet.`DayFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.timesheet.DaysFragment::class.java] = com.obtavio.actitime.ui.timesheet.`DaysFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.timesheet.LeaveSelectorDialogFragment::class.java] = com.obtavio.actitime.ui.timesheet.`LeaveSelectorDialogFragment$$PresentersBinder`()

            // weeks, months, calendars
            viewStateProviders[com.obtavio.actitime.presentation.presenter.calendar.ChooseDatePresenter::class.java] = com.obtavio.actitime.presentation.presenter.calendar.`ChooseDatePresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.calendar.SetDeadlinePresenter::class.java] = com.obtavio.actitime.presentation.presenter.calendar.`SetDeadlinePresenter$$ViewStateProvider`()
            // The month and week presenters come from the timesheet package yet sit in this group;
            // grouping has no effect on lookup.
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timesheet.MonthPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timesheet.`MonthPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timesheet.MonthsPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timesheet.`MonthsPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timesheet.WeekPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timesheet.`WeekPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timesheet.WeeksPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timesheet.`WeeksPresenter$$ViewStateProvider`()
            presenterBinders[com.obtavio.actitime.ui.calendar.ChooseDateActivity::class.java] = com.obtavio.actitime.ui.calendar.`ChooseDateActivity$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.calendar.SetDeadlineFragment::class.java] = com.obtavio.actitime.ui.calendar.`SetDeadlineFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.timesheet.MonthFragment::class.java] = com.obtavio.actitime.ui.timesheet.`MonthFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.timesheet.MonthsFragment::class.java] = com.obtavio.actitime.ui.timesheet.`MonthsFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.timesheet.WeekFragment::class.java] = com.obtavio.actitime.ui.timesheet.`WeekFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.timesheet.WeeksFragment::class.java] = com.obtavio.actitime.ui.timesheet.`WeeksFragment$$PresentersBinder`()

            // task record
            viewStateProviders[com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter::class.java] = com.obtavio.actitime.presentation.presenter.taskrecord.`TaskRecordPresenter$$ViewStateProvider`()
            // A group may hold a single pair; nothing here requires the presenter and view counts
            // in a group to match.
            presenterBinders[com.obtavio.actitime.ui.taskrecord.TaskRecordActivity::class.java] = com.obtavio.actitime.ui.taskrecord.`TaskRecordActivity$$PresentersBinder`()

            // task and project selectors
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorCustomerListPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.projectselector.`ProjectSelectorCustomerListPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorNavigatorPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.projectselector.`ProjectSelectorNavigatorPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.projectselector.ProjectSelectorProjectListPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.projectselector.`ProjectSelectorProjectListPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.taskselector.NewTaskPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.taskselector.`NewTaskPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.taskselector.RecentTaskListPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.taskselector.`RecentTaskListPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.taskselector.SearchTasksContainerPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.taskselector.`SearchTasksContainerPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.taskselector.SearchTasksPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.taskselector.`SearchTasksPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.taskselector.`TaskSelectorPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.taskselector.TasksNavigatorPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.taskselector.`TasksNavigatorPresenter$$ViewStateProvider`()
            presenterBinders[com.obtavio.actitime.ui.tasks.projectselector.ProjectSelectorCustomerListFragment::class.java] = com.obtavio.actitime.ui.tasks.projectselector.`ProjectSelectorCustomerListFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.projectselector.ProjectSelectorNavigatorActivity::class.java] = com.obtavio.actitime.ui.tasks.projectselector.`ProjectSelectorNavigatorActivity$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.projectselector.ProjectSelectorProjectListFragment::class.java] = com.obtavio.actitime.ui.tasks.projectselector.`ProjectSelectorProjectListFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.taskselector.NewTaskContainerFragment::class.java] = com.obtavio.actitime.ui.tasks.taskselector.`NewTaskContainerFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.taskselector.RecentTasksFragment::class.java] = com.obtavio.actitime.ui.tasks.taskselector.`RecentTasksFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.taskselector.SearchTasksActivity::class.java] = com.obtavio.actitime.ui.tasks.taskselector.`SearchTasksActivity$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.taskselector.SearchTasksFragment::class.java] = com.obtavio.actitime.ui.tasks.taskselector.`SearchTasksFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.taskselector.TaskSelectorNavigatorActivity::class.java] = com.obtavio.actitime.ui.tasks.taskselector.`TaskSelectorNavigatorActivity$$PresentersBinder`()
            // A registered view that extends this class gets this binder appended after its own by
            // the superclass walk in getPresenterBinders.
            presenterBinders[com.obtavio.actitime.ui.tasks.taskselector.TasksNavigatorFragmentBase::class.java] = com.obtavio.actitime.ui.tasks.taskselector.`TasksNavigatorFragmentBase$$PresentersBinder`()

            // task editing and comments
            viewStateProviders[com.obtavio.actitime.presentation.presenter.statusSelector.ChooseWorkflowStatusPresenter::class.java] = com.obtavio.actitime.presentation.presenter.statusSelector.`ChooseWorkflowStatusPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.ChooseTypeOfWorkPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.`ChooseTypeOfWorkPresenter$$ViewStateProvider`()
            // A presenter left out of this map makes getViewState return null for it.
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.EditTaskContainerPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.`EditTaskContainerPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.`EditTaskPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tasks.`TaskCommentsPresenter$$ViewStateProvider`()
            presenterBinders[com.obtavio.actitime.ui.statusSelector.ChooseWorkflowStatusDialog::class.java] = com.obtavio.actitime.ui.statusSelector.`ChooseWorkflowStatusDialog$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.ChooseTypeOfWorkDialog::class.java] = com.obtavio.actitime.ui.tasks.`ChooseTypeOfWorkDialog$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.EditTaskActivity::class.java] = com.obtavio.actitime.ui.tasks.`EditTaskActivity$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.tasks.EditTaskFragment::class.java] = com.obtavio.actitime.ui.tasks.`EditTaskFragment$$PresentersBinder`()
            // Last registration; a view or presenter without a line in this block is absent from
            // every lookup below.
            presenterBinders[com.obtavio.actitime.ui.tasks.comments.TaskCommentsActivity::class.java] = com.obtavio.actitime.ui.tasks.comments.`TaskCommentsActivity$$PresentersBinder`()
        }

        /**
         * A new view state for a presenter of exactly this class, or null for an unregistered one.
         */
        @JvmStatic
        fun getViewState(presenterClass: Class<*>): Any? = viewStateProviders[presenterClass]?.viewState

        /**
         * Null for a class without a binder of its own, so that MvpProcessor goes on to its
         * superclass. Otherwise its binder followed by the binders of its superclasses, all of
         * whose presenter fields the view holds.
         */
        @JvmStatic
        fun getPresenterBinders(viewClass: Class<*>): List<Any>? {
            // Tests only the exact class, so the walk below runs only for registered views, and
            // the first element of its result is always the view's own binder.
            if (!presenterBinders.containsKey(viewClass)) return null
            // A fresh list on each call, so a caller that changes the returned list leaves the map
            // untouched.
            val binders = ArrayList<Any>()
            var c: Class<*>? = viewClass
            // Example: for a registered view V whose superclass B is registered and whose further
            // ancestors are not, the loop yields binder(V) then binder(B) and skips the rest,
            // ending after java.lang.Object, whose superclass is null.
            while (c != null) {
                // Levels without an entry add nothing, so gaps in the hierarchy leave no null
                // elements in the list.
                presenterBinders[c]?.let { binders.add(it) }
                c = c.superclass
            }
            // Never empty here, since the view's own binder was added on the first pass.
            return binders
        }

        /**
         * Returns the same instance on every call for the three registered classes; any other
         * class, including a subclass of one of them, gives null.
         */
        @JvmStatic
        fun getStrategy(strategyClass: Class<*>): Any? = strategies[strategyClass]
    }
}
