/*
 * Builds lists of label and value pairs that describe the app build and the device. getAppInfo()
 * reads only build constants. getSystemInfo() also reads the device's Build fields, the default
 * time zone and, when a context is given, its resources. The order of the pairs is the order in
 * which they are added.
 */
package com.obtavio.actitime.model

import android.content.Context
import android.os.Build
import com.obtavio.actitime.BuildConfig
import java.util.TimeZone

object SystemInfoBuilder {
    fun getAppInfo(): List<Pair<String,String>> {
        val result = mutableListOf<Pair<String,String>>()

        result.add(Pair("Application ID", BuildConfig.APPLICATION_ID))
        result.add(Pair("Version code", BuildConfig.VERSION_CODE.toString()))
        result.add(Pair("Version name", BuildConfig.VERSION_NAME))
        result.add(Pair("Build type", BuildConfig.BUILD_TYPE))

        return result;
    }

    fun getSystemInfo(context: Context?): List<Pair<String,String>> {
        val result = mutableListOf<Pair<String,String>>()

        result.add(Pair("Device manufacturer", Build.MANUFACTURER))
        result.add(Pair("Device model", Build.MODEL))
        result.add(Pair("Android version", Build.VERSION.RELEASE))
        result.add(Pair("Android build", Build.VERSION.INCREMENTAL))
        result.add(Pair("Android SDK", Build.VERSION.SDK_INT.toString()))
        result.add(Pair("System fingerprint", Build.FINGERPRINT))
        // A null context, or a null anywhere in the chain, gives "unavailable" instead of
        // throwing. The screen density line below works the same way.
        result.add(Pair("Configuration", context?.resources?.configuration?.toString() ?: "unavailable"))
        result.add(Pair("Screen density", context?.resources?.displayMetrics?.density?.toString() ?: "unavailable"))
        result.add(Pair("Time zone", TimeZone.getDefault().toString()))

        return result;
    }
}
