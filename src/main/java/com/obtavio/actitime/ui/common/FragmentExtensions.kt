package com.obtavio.actitime.ui.common

import android.support.annotation.PluralsRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment

import com.obtavio.actitime.entities.GeneralSettings
// Aliased so that the call is not resolved to the member getString(Int, vararg Any)
import com.obtavio.actitime.ui.common.getString as getLevelString

/**
 * Returns a localized string from the application's package's default string table.
 *
 * @param resId resource id.
 * @param generalSettings general settings with levels information
 * @param formatArgs the format arguments that will be used for substitution.
 * @return a localized string.
 */
fun Fragment.getString(@StringRes resId: Int, generalSettings: GeneralSettings?, vararg formatArgs: Any): String =
        activity!!.getLevelString(resId, generalSettings, *formatArgs)

/**
 * Returns a localized string from the application's package's default string table.
 *
 * @param resId resource id.
 * @param quantity quantity of a text to display.
 * @param generalSettings general settings with levels information
 * @param formatArgs the format arguments that will be used for substitution.
 * @return a localized string.
 */
fun Fragment.getQuantityString(
        @PluralsRes resId: Int,
        quantity: Int,
        generalSettings: GeneralSettings,
        vararg formatArgs: Any): String =
        activity!!.getQuantityString(resId, quantity, generalSettings, *formatArgs)
