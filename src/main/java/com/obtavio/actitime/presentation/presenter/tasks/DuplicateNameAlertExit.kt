/*
 * Leaves the current screen through the shared router when invoked.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.navigation.Navigation

internal class DuplicateNameAlertExit : () -> Unit {
    override fun invoke() { Navigation.router.exit() }
}
