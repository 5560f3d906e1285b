/*
 * Shows an alert from string resource ids by turning each id into text and passing the texts to
 * the Activity.showAlert extension, which builds the dialog. Texts go through the aliased
 * getString extension: a non-null generalSettings has them formatted by LevelsUtil, while null
 * falls back to the plain resource string with formatArgs.
 */
package com.obtavio.actitime.ui.common

import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.AlertView
// Aliased so that the calls are not resolved to the member getString(Int, vararg Any)
import com.obtavio.actitime.ui.common.getString as getLevelString

/**
 * Base activity class for the activities that can show alerts.
 */
abstract class AlertActivity : BaseActivity(), AlertView {

    override fun showAlert(
            @StringRes messageRes: Int?,
            @StringRes alertTitleRes: Int?,
            @StringRes okButtonTextRes: Int,
            @StringRes cancelButtonTextRes: Int?,
            onOkListener: (() -> Unit)?,
            onCancelListener: (() -> Unit)?,
            onDismissListener: () -> Unit,
            cancelable: Boolean,
            generalSettings: GeneralSettings?,
            vararg formatArgs: Any
    ) {
        // A null messageRes shows no alert at all; message and title share formatArgs, but button
        // labels are resolved without them.
        messageRes?.let {
            showAlert(getLevelString(it, generalSettings, *formatArgs),
                    alertTitleRes?.let { title -> getLevelString(title, generalSettings, *formatArgs) },
                    getLevelString(okButtonTextRes, generalSettings), cancelButtonTextRes?.let { text -> getLevelString(text, generalSettings) },
                    onOkListener, onCancelListener, onDismissListener, cancelable)
        }
    }

}
