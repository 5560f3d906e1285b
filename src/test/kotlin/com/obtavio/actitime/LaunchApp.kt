package com.obtavio.actitime

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the program without a device: Robolectric creates the application class the manifest
 * names (App) and launches the manifest's LAUNCHER activity, follows the screens it opens until
 * one stays, prints that screen's view tree and writes a screenshot (system property "shot",
 * default app/target/screen.png).
 *   mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        println("== application: ${context.javaClass.name}")
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        var activity: Activity
        while (true) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            println("== start ${cls.name}")
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            // Half a second of main-thread time: the first frames (a screen may size its views
            // after the first layout) and the first fragment's transaction.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // A screen that only routes (the launcher) finishes and names the next one.
            val next = shadowOf(activity).nextStartedActivity
            if (!activity.isFinishing || next == null) break
            intent = next
        }
        val decor = activity.window.decorView
        println("== ${activity.javaClass.name} (${decor.width}x${decor.height})")
        dump(decor.findViewById<View>(android.R.id.content)!!, 0)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File(System.getProperty("shot", "target/screen.png")).absoluteFile
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $out")
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") +
                (if (v is TextView) " \"${v.text}\"" else "") + " [${v.left},${v.top} ${v.width}x${v.height}]")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
