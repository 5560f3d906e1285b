/*
 * Decides what back navigation does on a screen with edits. When contentChanged is false it exits
 * through the router at once. Otherwise it shows the exit alert and registers itself as listener,
 * so the alert's discard leaves and keep-editing hides it. The caller must set contentChanged.
 */
package com.obtavio.actitime.presentation.common

import android.annotation.SuppressLint
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.view.ExitAlertView
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

abstract class ExitAlertHelper(private val exitAlertView: ExitAlertView): ExitAlertView.ExitAlertListener {

    var contentChanged = false

    override fun discardChanges() {
        Navigation.router.exit()
    }

    override fun keepEditing() {
        exitAlertView.setExitAlertVisibility(false, this)
    }

    @SuppressLint("CheckResult")
    fun onBackPressed(validationCompletable: Completable) {

        if (contentChanged) {

            // The save button appears only if validation completes, and a validation error shows
            // the alert without it. The returned Disposable is not kept.
            validationCompletable.subscribe(Action {

                exitAlertView.setExitAlertVisibility(true, this, isSaveButtonVisible = true)

            }, Consumer<Throwable> {

                exitAlertView.setExitAlertVisibility(true, this, isSaveButtonVisible = false)

            })
        }
        else {
            discardChanges()
        }
    }

    fun onBackPressed(isSaveButtonVisible: Boolean) {

        if (contentChanged) {
            exitAlertView.setExitAlertVisibility(true, this, isSaveButtonVisible)
        }
        else {
            discardChanges()
        }
    }
}
