package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.navigation.Navigation

internal class EmptyNameAlertExit : () -> Unit {
    /**
     * Same behaviour as DuplicateNameAlertExit: a stateless call to the shared router's exit.
     */
    override fun invoke() { Navigation.router.exit() }
}
