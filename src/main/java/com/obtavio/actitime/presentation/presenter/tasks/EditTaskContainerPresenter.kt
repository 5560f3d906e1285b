/*
 * Container presenter for task editing that, on first creation, makes the edit task fragment the
 * router's root screen, passing the configurator along.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import android.os.Bundle

import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.common.GeneralSettingsPresenter
import com.obtavio.actitime.presentation.view.tasks.EditTaskContainerView
import com.arellomobile.mvp.InjectViewState

@InjectViewState
class EditTaskContainerPresenter(private val configurator: EditTaskPresenter.Configurator) : GeneralSettingsPresenter<EditTaskContainerView>() {

    override fun onActivityCreated(bundle: Bundle?) {
        // A null bundle means a fresh start. On recreation the navigation is left as it is.
        if (bundle == null) {
            Navigation.router.newRootScreen("EDIT_TASK_FRAGMENT", configurator)
        }

    }
}
