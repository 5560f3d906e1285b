package com.obtavio.actitime.ui.common

import android.app.Activity
import android.content.Context
import android.support.annotation.PluralsRes
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.utils.LevelsUtil

/**
 * Shows the specified alert.
 *
 * @param message the message to display.
 * @param title the title of the alert.
 * @param okButtonText the text of the OK button.
 * @param cancelButtonText the text of the Cancel button.
 * @param onOkListener executed when OK button is tapped.
 * @param onCancelListener executed when Cancel button is tapped.
 * @param onDismissListener executed when alert is dismissed.
 * @param cancelable true to allow the user to dismiss the alert by tapping outside
 * of the alert or by pressing the back key, false - to disallow.
 */
fun Activity.showAlert(
        message: String,
        title: String?,
        okButtonText: String,
        cancelButtonText: String?,
        onOkListener: (() -> Unit)?,
        onCancelListener: (() -> Unit)?,
        onDismissListener: (() -> Unit)?,
        cancelable: Boolean) {
    // Closing the dialog by any route, including the OK and Cancel buttons, also runs
    // onDismissListener.
    AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(okButtonText) { di, _ ->
                di.dismiss()
                onOkListener?.invoke()
            }
            .setCancelable(cancelable)
            .also {
                // The title and Cancel button are added only when given, so a null
                // cancelButtonText leaves a dialog with the OK button alone.
                if (title != null) it.setTitle(title)
                if (cancelButtonText != null)
                    it.setNegativeButton(cancelButtonText) { di, _ ->
                        di.dismiss()
                        // This runs only for the Cancel button; back press or an outside tap
                        // reaches only onDismissListener.
                        onCancelListener?.invoke()
                    }
            }
            .setOnDismissListener { onDismissListener?.invoke() }
            .show()
}

/**
 * Returns a localized string from the application's package's default string table.
 *
 * @param resId resource id.
 * @param generalSettings general settings with levels information
 * @param formatArgs the format arguments that will be used for substitution.
 * @return a localized string.
 */
fun Activity.getString(@StringRes resId: Int, generalSettings: GeneralSettings?, vararg formatArgs: Any): String =
        generalSettings?.let { level ->
            LevelsUtil.formatString(level, getString(resId), *formatArgs)
        } ?: getString(resId, *formatArgs)

/**
 * Returns a localized string from the application's package's default string table.
 *
 * @param resId resource id.
 * @param quantity quantity of a text to display.
 * @param generalSettings general settings with levels information
 * @param formatArgs the format arguments that will be used for substitution.
 * @return a localized string.
 */
fun Activity.getQuantityString(
        @PluralsRes resId: Int,
        quantity: Int,
        generalSettings: GeneralSettings,
        vararg formatArgs: Any): String =
        LevelsUtil.formatString(
                generalSettings,
                resources.getQuantityString(resId, quantity),
                *formatArgs)

/**
 * Focus is requested first because the soft keyboard is shown for the focused view.
 */
fun Activity.showKeyboard(view: View) {
    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    view.requestFocus()
    inputMethodManager.showSoftInput(view, 0)
}

/**
 * With no focused view there is no window token to hide the keyboard from, so nothing is done.
 */
fun Activity.hideKeyboard() {
    if (currentFocus != null) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
    }
}
