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
 * Each area registers its classes under its own marker (the areas of app/pom.xml), naming them
 * in full so that no imports are shared.
 */
class MoxyReflector {

    companion object {
        private val viewStateProviders = HashMap<Class<*>, ViewStateProvider>()
        private val presenterBinders = HashMap<Class<*>, PresenterBinder<*>>()
        private val strategies = HashMap<Class<*>, Any>()

        init {
            strategies[AddToEndSingleStrategy::class.java] = AddToEndSingleStrategy()
            strategies[AddToEndStrategy::class.java] = AddToEndStrategy()
            strategies[OneExecutionStateStrategy::class.java] = OneExecutionStateStrategy()

            // shared UI: ui/common, presentation/common, ui/timer (issue 7)

            // start, sign-in, main, tips, navigation, nonui (issue 8)
            viewStateProviders[com.obtavio.actitime.presentation.presenter.auth.StartupPresenter::class.java] = com.obtavio.actitime.presentation.presenter.auth.`StartupPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.auth.AuthNavigatorPresenter::class.java] = com.obtavio.actitime.presentation.presenter.auth.`AuthNavigatorPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tips.TipsPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tips.`TipsPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.tips.TipPresenter::class.java] = com.obtavio.actitime.presentation.presenter.tips.`TipPresenter$$ViewStateProvider`()

            // settings and support (issue 9)

            // data sync screens (issue 10)

            // timesheet day (issue 11)

            // weeks, months, calendars (issue 12)
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timesheet.WeekPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timesheet.`WeekPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.timesheet.MonthPresenter::class.java] = com.obtavio.actitime.presentation.presenter.timesheet.`MonthPresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.calendar.ChooseDatePresenter::class.java] = com.obtavio.actitime.presentation.presenter.calendar.`ChooseDatePresenter$$ViewStateProvider`()
            viewStateProviders[com.obtavio.actitime.presentation.presenter.calendar.SetDeadlinePresenter::class.java] = com.obtavio.actitime.presentation.presenter.calendar.`SetDeadlinePresenter$$ViewStateProvider`()
            presenterBinders[com.obtavio.actitime.ui.timesheet.WeekFragment::class.java] = com.obtavio.actitime.ui.timesheet.`WeekFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.timesheet.MonthFragment::class.java] = com.obtavio.actitime.ui.timesheet.`MonthFragment$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.calendar.ChooseDateActivity::class.java] = com.obtavio.actitime.ui.calendar.`ChooseDateActivity$$PresentersBinder`()
            presenterBinders[com.obtavio.actitime.ui.calendar.SetDeadlineFragment::class.java] = com.obtavio.actitime.ui.calendar.`SetDeadlineFragment$$PresentersBinder`()

            // task record (issue 13)

            // task and project selectors (issue 14)

            // task editing and comments (issue 15)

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
            if (!presenterBinders.containsKey(viewClass)) return null
            val binders = ArrayList<Any>()
            var c: Class<*>? = viewClass
            while (c != null) {
                presenterBinders[c]?.let { binders.add(it) }
                c = c.superclass
            }
            return binders
        }

        @JvmStatic
        fun getStrategy(strategyClass: Class<*>): Any? = strategies[strategyClass]
    }
}
