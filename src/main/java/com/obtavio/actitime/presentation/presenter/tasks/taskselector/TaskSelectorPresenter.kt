/*
 * Drives the task selector's navigation screen. At construction it reads the user info once and
 * sets the initial state from canManageTasks, jumping to the all-tasks item in RETURN_TASK_ID
 * mode. It also hides the navigation view while the time keyboard is open. Both subscriptions stay
 * active until onDestroy disposes them.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import com.obtavio.actitime.model.UserInfoModel
import com.obtavio.actitime.presentation.common.TimeKeyboardState
import com.obtavio.actitime.presentation.view.tasks.taskselector.TaskSelectorNavigatorView
import com.obtavio.actitime.ui.tasks.taskselector.TaskSelectorNavigatorActivity
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@InjectViewState
class TaskSelectorPresenter(
        private val configurator: TaskSelectorConfigurator
) : MvpPresenter<TaskSelectorNavigatorView>() {
    /**
     * firstOrError takes only the first user info value, so later changes do not reset the screen.
     */
    private val userInfoDisposable: Disposable = UserInfoModel.userInfo.firstOrError()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { userInfo ->
            viewState.setInitialState(userInfo.canManageTasks)

            if (configurator.selectAction == TaskSelectorConfigurator.SelectAction.RETURN_TASK_ID) {
                viewState.navigateToItem(TaskSelectorNavigatorActivity.ALL_TASKS)
            }
        }

    private val timeKeyboardOpenedDisposable: Disposable = TimeKeyboardState.isKeyboardOpenedBehaviorSubject()
        .subscribe { viewState.setNavigationViewVisible(!it) }

    fun onCreate() {
        // The bottom panel is set up with false only in RETURN_TASK_ID mode.
        viewState.initBottomPanel(configurator.selectAction != TaskSelectorConfigurator.SelectAction.RETURN_TASK_ID)
    }

    fun onNavigationItemSelected(item: Int) {
        viewState.navigateToItem(item)
    }

    override fun onDestroy() {
        timeKeyboardOpenedDisposable.dispose()
        userInfoDisposable.dispose()

        super.onDestroy()
    }
}
