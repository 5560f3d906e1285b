package com.obtavio.actitime

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.Screens
import com.obtavio.actitime.ui.main.MainActivity
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Path

/**
 * The app signed in to the server stand-in (a free loopback port; the support form's address
 * pointed at it through "support.url"), on MainActivity, whose drawer opens the screens under
 * test. Signing in goes through AuthModel.login, the sign-in screen's own call.
 * The model's objects keep the first test's database for the life of the JVM, so these tests
 * need a JVM per test class (surefire reuseForks=false) and one test per class.
 */
class SignedInApp(user: String = "manager", dataFile: Path? = null) {
    val server: StandInServer = StandInServer.start("127.0.0.1", 0, dataFile)
    val main: MainActivity

    init {
        System.setProperty("support.url", server.supportUrl())
        AuthModel.login(server.url(), user, "$user-pw").subscribeOn(Schedulers.io()).blockingLast()
        SettingsStore.tipsAlreadyShown = true
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    fun openFromDrawer(itemId: Int) {
        main.findViewById<View>(itemId).performClick()
        idle()
    }

    /** Runs the main looper until [done] holds, since work ends on other threads. */
    fun idle(done: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Starts the activity that [from] asked for, as the system would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        check(intent?.component?.className == cls.name) { "expected ${cls.name}, got $intent" }
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    fun stop() = server.stop()

    /** Runs [block] off the main thread, where Room allows queries. */
    fun <T> offMain(block: () -> T): T = Screens.offMain(block)

    companion object {
        fun dialogText(): String? = ShadowDialog.getLatestDialog()
                ?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    }
}
