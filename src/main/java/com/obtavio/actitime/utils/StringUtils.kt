package com.obtavio.actitime.utils

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.StringRes
import com.obtavio.actitime.entities.GeneralSettings

/**
 * Provides functionality for string processing
 */
@SuppressLint("StaticFieldLeak")
object StringUtils {
    private lateinit var mContext: Context

    /**
     * Initializer method. Prepares [StringUtils] to work with a particular context.
     */
    fun init(context: Context) {
        // Only the application context is stored, so no Activity is retained. init must run before
        // any getString call.
        mContext = context.applicationContext
    }

    /**
     * @see [Context.getString]
     */
    fun getString(@StringRes resId: Int, vararg formatArgs: Any) = mContext.getString(resId, *formatArgs)

    /**
     * Resolves the string resource and substitutes level names from [generalSettings].
     */
    fun getString(@StringRes resId: Int, generalSettings: GeneralSettings, vararg formatArgs: Any): String {
        // Level names are substituted into the raw resource and formatString receives the arguments.
        // Tags inside arguments are therefore kept as given.
        return mContext.getString(resId).run { LevelsUtil.formatString(generalSettings, this, *formatArgs) }
    }

}
