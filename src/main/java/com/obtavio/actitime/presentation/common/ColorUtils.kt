package com.obtavio.actitime.presentation.common

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

/**
 * Resolves colour resources without a context at hand.
 */
@SuppressLint("StaticFieldLeak")
object ColorUtils {
    private lateinit var mContext: Context

    /**
     * Called once from App; getColor before init throws UninitializedPropertyAccessException.
     */
    fun init(context: Context) {
        // Only the application context is kept, so this singleton holds no activity.
        mContext = context.applicationContext
    }

    /**
     * @see [ContextCompat.getColor]
     */
    @ColorInt
    fun getColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(mContext, colorRes)
}
