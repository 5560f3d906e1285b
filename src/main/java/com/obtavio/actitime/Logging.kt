/*
 * Wraps android.util.Log under one shared tag. logError appends the throwable's stack trace text
 * when one is given.
 */
package com.obtavio.actitime

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

private const val LOG_TAG = "actitime_logger"

fun logInfo(message: String) {
    Log.i(LOG_TAG, message)
}

fun logError(message: String, throwable: Throwable? = null) {
    if (throwable !== null) {
        Log.e(LOG_TAG, message + "\n" + getStackTraceString(throwable))
    } else {
        Log.e(LOG_TAG, message)
    }
}

fun logError(throwable: Throwable) {
    Log.e(LOG_TAG, getStackTraceString(throwable))
}

fun logDebug(message: String) {
}

fun getStackTraceString(tr: Throwable): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    // Printing into a StringWriter captures the trace and its causes as text.
    tr.printStackTrace(pw)
    pw.flush()
    return sw.toString()
}
