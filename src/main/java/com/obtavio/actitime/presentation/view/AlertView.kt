/*
 * Declares one call for showing an alert built from string resource ids, with optional title,
 * buttons, listeners and format arguments.
 */
package com.obtavio.actitime.presentation.view

import android.support.annotation.StringRes
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings

interface AlertView {
    fun showAlert(@StringRes messageRes: Int? = null,
                  @StringRes alertTitleRes: Int? = null,
                  @StringRes okButtonTextRes: Int = R.string.ok,
                  @StringRes cancelButtonTextRes: Int? = null,
                  onOkListener: (() -> Unit)? = null,
                  onCancelListener: (() -> Unit)? = null,
                  onDismissListener: () -> Unit = { showAlert() },
                  cancelable: Boolean = true,
                  generalSettings: GeneralSettings? = null,
                  vararg formatArgs: Any)
}
