package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.navigation.Navigation

internal class EditTaskPresenterBackPressedExit2 : () -> Unit {
    /**
     * Same behaviour as Exit1: a stateless call to the shared router's exit.
     */
    override fun invoke() { Navigation.router.exit() }
}
