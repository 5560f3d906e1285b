/*
 * Turns an alert's string resource ids into text through the fragment getString extension, which
 * hands off to the hosting activity, then shows the dialog with the Activity.showAlert extension.
 * A non-null generalSettings sends the texts through LevelsUtil formatting, while null uses plain
 * resource strings with formatArgs.
 */
package com.obtavio.actitime.ui.common

import android.support.annotation.StringRes

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.AlertView
// Aliased so that the calls are not resolved to the member getString(Int, vararg Any)
import com.obtavio.actitime.ui.common.getString as getLevelString

/**
 * Base fragment class for the fragments that can show alerts.
 */
abstract class AlertFragment : BaseFragment(), AlertView {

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
        messageRes?.let {
            // The safe call on activity skips the whole call, argument resolution included, so a
            // detached fragment shows nothing, as does a null messageRes.
            activity?.showAlert(getLevelString(it, generalSettings, *formatArgs),
                    alertTitleRes?.let { title -> getLevelString(title, generalSettings, *formatArgs) },
                    getLevelString(okButtonTextRes, generalSettings), cancelButtonTextRes?.let { text -> getLevelString(text, generalSettings) },
                    onOkListener, onCancelListener, onDismissListener, cancelable)
        }
    }

}
