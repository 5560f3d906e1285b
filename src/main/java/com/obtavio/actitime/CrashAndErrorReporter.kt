/*
 * Shows error toasts and builds a diagnostic text from app info, system info and this process's
 * logcat lines. register must run before any other call, because contextRef is lateinit and
 * reading it earlier throws. The context is held weakly, so toasts are skipped and system info
 * receives a null context once it has been collected. writeLogs dumps all logcat buffers and keeps
 * only lines whose PID column equals this process's PID.
 */
package com.obtavio.actitime

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast
import com.obtavio.actitime.model.SystemInfoBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.Date
import java.util.regex.Pattern

object CrashAndErrorReporter {

    private lateinit var contextRef: WeakReference<Context>

    fun register(context: Context) {
        contextRef = WeakReference(context)
    }

    fun submitHandledException(exception: Exception, message: String) {
        tryShowToast(R.string.error_report_sending)
    }

    /**
     * Shows nothing if the weakly held context has already been cleared.
     */
    private fun tryShowToast(@StringRes messageRes: Int) {
        val c = contextRef.get()
        if (c != null) {
            Toast.makeText(c, messageRes, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The sections appear in this order: timestamp, app info pairs, system info pairs, then the
     * filtered log lines. Each pair is written as "name: value" on its own line, with a blank line
     * between sections.
     */
    private fun getLogs(): String {
        val builder = StringBuilder()
        builder.append("Report timestamp: ${Date()}\n\n")
        SystemInfoBuilder.getAppInfo().forEach { builder.append("${it.first}: ${it.second}\n") }
        builder.append("\n")
        SystemInfoBuilder.getSystemInfo(contextRef.get()).forEach { builder.append("${it.first}: ${it.second}\n") }
        builder.append("\n")
        writeLogs(builder)
        return builder.toString()
    }

    private fun writeLogs(builder: StringBuilder) {
        try {
            // -d dumps the buffers and exits instead of streaming, -v threadtime puts the PID and
            // TID on each line, -b all reads every buffer, and *:V keeps every priority.
            val process = Runtime.getRuntime().exec("logcat -d -v threadtime -b all *:V")
            val inputStream = process.inputStream
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            // keeps only the lines logged by this process
            val pattern = Pattern.compile(" " + android.os.Process.myPid() + " +\\d+ +\\w ")

            var line: String? = bufferedReader.readLine()
            while (line != null) {
                val matcher = pattern.matcher(line)
                // find() matches anywhere in the line. With PID 1234, the text " 1234  1250 I "
                // matches, and the leading space stops a PID such as 91234 from matching.
                if (matcher.find()) {
                    builder.append(line).append("\n")
                }
                line = bufferedReader.readLine()
            }
        } catch (e: IOException) {
            // On a read error, the report keeps the lines already appended.
            logError("Failed to read application log", e)
        }
    }

    private class HandledException(msg: String, innerException: Exception) : Exception(msg, innerException)
}
