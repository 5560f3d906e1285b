/*
 * Lets a screen show or hide an exit prompt whose listener reports the user's choice: keep
 * editing, discard changes or submit them.
 */
package com.obtavio.actitime.presentation.view

interface ExitAlertView {

    fun setExitAlertVisibility(isVisible: Boolean,
                               exitAlertListener: ExitAlertListener,
                               isSaveButtonVisible: Boolean = true)

    interface ExitAlertListener {
        fun keepEditing()
        fun discardChanges()
        fun submitChanges()
    }
}
