package com.obtavio.actitime.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Drives the app's real screens in Robolectric: the launcher as the manifest names it, the
 * activities each screen starts, their fragments and dialogs.
 */
object Screens {
    val app get() = RuntimeEnvironment.getApplication()

    /** Runs what is due on the main thread, letting [ms] of main-thread time pass. */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the main thread run (background work goes on meanwhile) until [done], at most 30 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            idle(50)
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private val started = ArrayList<ActivityController<out Activity>>()

    /** Starts the activity of [intent]; the ones before it go to the background, as on a device. */
    fun start(intent: Intent): Activity {
        started.forEach { runCatching { it.pause().stop() } }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).also { started += it }.setup().get().also { idle(500) }
    }

    /** Finishes every activity started, as leaving them does on a device (navigators detach). */
    fun finishAll() {
        started.asReversed().forEach { runCatching { it.get().finish(); it.pause().stop().destroy() } }
        started.clear()
        idle()
    }

    /** The launcher activity; it routes on to the screen it opens, which is returned. */
    fun launch(): Activity {
        val launcher = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        check(launcher.isFinishing)
        return next()
    }

    /** Starts the activity the app asked for next (waiting for it). */
    fun next(): Activity {
        var intent: Intent? = null
        waitFor("an activity to start") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return start(intent!!)
    }

    fun Activity.fragment(containerId: Int): Fragment =
            (this as FragmentActivity).supportFragmentManager.findFragmentById(containerId)!!

    fun <V : View> Fragment.find(id: Int): V = view!!.findViewById<V>(id)!!

    /** The shown child of this list whose text view [textId] reads [text], if any. */
    fun ViewGroup.childReading(textId: Int, text: String): View? = (0 until childCount).map { getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(textId)?.text?.toString() == text }

    fun Fragment.type(id: Int, text: String) = find<TextView>(id).setText(text)

    fun Fragment.click(id: Int) {
        find<View>(id).performClick()
        idle(500)
    }

    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    val Dialog.message get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    fun Dialog.button(which: Int = DialogInterface.BUTTON_POSITIVE): Button = when (this) {
        is android.app.AlertDialog -> getButton(which)
        is android.support.v7.app.AlertDialog -> getButton(which)
        else -> error("not an alert: $this")
    }

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Runs [f] off the main thread (Room refuses the main thread) and returns its result. */
    fun <T> offMain(f: () -> T): T = Executors.newSingleThreadExecutor().let {
        try { it.submit(Callable { f() }).get() } finally { it.shutdown() }
    }
}
