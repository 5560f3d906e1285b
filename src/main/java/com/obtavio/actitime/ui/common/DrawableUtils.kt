package com.obtavio.actitime.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.graphics.drawable.VectorDrawableCompat

@SuppressLint("StaticFieldLeak")
/**
 * Utility to support multiple API support
 */
object DrawableUtils {

    /**
     * Set by init; any getVectorDrawable call before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    fun init(context: Context) {
        // Only the application context is kept, so this singleton holds no activity.
        mContext = context.applicationContext
    }

    /**
     * Creates a VectorDrawableCompat instance by given res ID.
     * @param drawableRes Id of r.drawable
     * @return VectorDrawableCompat instance
     */
    fun getVectorDrawable(@DrawableRes drawableRes: Int): VectorDrawableCompat {
        val resources = mContext.resources
        val theme = mContext.theme
        // The !! throws when the resource cannot be created as a vector drawable.
        return VectorDrawableCompat.create(resources, drawableRes, theme)!!
    }

}
