package com.obtavio.actitime.ui.common

import android.content.Context
import android.support.v7.app.AlertDialog

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.view.ExitAlertView

/**
 * Default implementation of [ExitAlertView] interface.
 * It can be used for an explicit delegation as delegate for ExitAlertView.
 */
interface ExitAlertImpl : ExitAlertView {

    /**
     * Should return current context. A function, so that a fragment's getContext() implements it.
     */
    fun getContext(): Context?

    override fun setExitAlertVisibility(
            isVisible: Boolean,
            exitAlertListener: ExitAlertView.ExitAlertListener,
            isSaveButtonVisible: Boolean
    ) {
        if (isVisible) {
            // The flag stays true unless Save or Discard is pressed, so Keep editing, back press
            // and an outside tap all report keepEditing.
            var keepEditingChosen = true
            // The context must be set whenever isVisible is true, or the !! throws.
            val builder = AlertDialog.Builder(getContext()!!)
            if (isSaveButtonVisible) {
                // The flag is cleared before dismiss so the dismiss listener does not also call
                // keepEditing.
                builder.setPositiveButton(R.string.save) { di, _ ->
                    keepEditingChosen = false
                    di.dismiss()
                    exitAlertListener.submitChanges()
                }
            }
            builder.setNeutralButton(R.string.keep_editing) { di, _ ->
                di.dismiss()
            }
                    .setNegativeButton(R.string.discard) { di, _ ->
                        keepEditingChosen = false
                        di.dismiss()
                        exitAlertListener.discardChanges()
                    }
                    .setOnDismissListener { if (keepEditingChosen) exitAlertListener.keepEditing() }
                    .setCancelable(true)
                    .show()
        }
    }

}
