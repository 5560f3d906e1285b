/*
 * Tests the main screen with the user signed in to a fresh StandInServer before each test. They
 * drive real activities through the Screens helpers: launch follows the launcher's routing, next
 * starts whatever activity the app asked for, and waitFor runs the main looper while background
 * sync goes on. Tests that need MainActivity go through main(), which marks the tips as shown
 * first. Teardown waits until Sync is IDLE before it finishes the activities and stops the server,
 * so a sync that is still running does not outlive the server.
 */
package com.obtavio.actitime.ui

import android.support.v4.view.ViewPager
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.Screens.button
import com.obtavio.actitime.ui.Screens.dialog
import com.obtavio.actitime.ui.Screens.fragment
import com.obtavio.actitime.ui.Screens.idle
import com.obtavio.actitime.ui.Screens.launch
import com.obtavio.actitime.ui.Screens.message
import com.obtavio.actitime.ui.Screens.next
import com.obtavio.actitime.ui.Screens.offMain
import com.obtavio.actitime.ui.Screens.string
import com.obtavio.actitime.ui.Screens.waitFor
import com.obtavio.actitime.ui.auth.AuthNavigatorActivity
import com.obtavio.actitime.ui.datasync.DataSyncFragment
import com.obtavio.actitime.ui.main.MainActivity
import com.obtavio.actitime.ui.settings.SettingsFragment
import com.obtavio.actitime.ui.support.SupportFragment
import com.obtavio.actitime.ui.tasks.taskselector.TasksNavigatorFragment
import com.obtavio.actitime.ui.timesheet.DaysFragment
import com.obtavio.actitime.ui.tips.TipFragment
import com.obtavio.actitime.ui.tips.TipsActivity
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Signed in to the stand-in: the tips, the main screen's drawer, its sync info and sign-out. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // The server listens on the loopback address; server.url() gives the address used for
        // login.
        server = StandInServer.start("127.0.0.1", 0, null)
        // Login runs on the io scheduler, and blockingSubscribe holds the test thread until it
        // completes, so every test starts signed in.
        AuthModel.login(server.url(), "manager", "manager-pw").subscribeOn(Schedulers.io()).blockingSubscribe()
    }

    @After
    fun tearDown() {
        // Waiting for sync comes first: the activities are finished only after Sync reports IDLE,
        // and the server is stopped last.
        waitFor("sync to end") { Sync.state == Sync.State.IDLE }
        Screens.finishAll()
        server.stop()
    }

    private fun main(): MainActivity {
        // With tipsAlreadyShown set, the launcher routes to MainActivity. Without it, it routes to
        // TipsActivity, as tipsGetStartedOpensMain shows. The cast fails if the launcher routes
        // anywhere else.
        SettingsStore.tipsAlreadyShown = true
        return launch() as MainActivity
    }

    /**
     * Taps the menu button and waits 500 ms for the drawer to show. It then taps the drawer item
     * and waits 1000 ms for the fragment container to change.
     */
    private fun MainActivity.open(itemId: Int) {
        findViewById<android.view.View>(R.id.menuButton).performClick()
        idle(500)
        findViewById<android.view.View>(itemId).performClick()
        idle(1000)
    }

    @Test
    fun tipsGetStartedOpensMain() {
        // This test does not set tipsAlreadyShown, so the signed-in launch opens TipsActivity.
        val tips = launch() as TipsActivity
        tips.findViewById<ViewPager>(R.id.viewPager).currentItem = 3
        idle(1000)
        // The pager can hold several TipFragments at once, so the fragment is found by its
        // TIP_NUMBER argument rather than by its position in the list.
        val last = tips.supportFragmentManager.fragments
                .first { it is TipFragment && it.arguments!!.getInt(TipFragment.TIP_NUMBER) == 3 }
        last.view!!.findViewById<android.view.View>(R.id.getStartedButton).performClick()
        assertTrue(next() is MainActivity)
    }

    @Test
    fun drawerOpensEachScreen() {
        val main = main()
        // Before any drawer tap, the main screen shows DaysFragment.
        assertTrue(main.fragment(R.id.fragment_container) is DaysFragment)
        // The list ends on timeTrackFrameLayout, so the loop also checks returning from another
        // screen to DaysFragment.
        for ((item, screen) in listOf(
                R.id.tasksFrameLayout to TasksNavigatorFragment::class.java,
                R.id.settingsFrameLayout to SettingsFragment::class.java,
                R.id.supportFrameLayout to SupportFragment::class.java,
                R.id.menuSyncInfoRelativeLayout to DataSyncFragment::class.java,
                R.id.timeTrackFrameLayout to DaysFragment::class.java)) {
            main.open(item)
            assertEquals(screen, main.fragment(R.id.fragment_container).javaClass)
            // The tapped drawer item must be marked selected after its screen opens.
            assertTrue(main.findViewById<android.view.View>(item).isSelected)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun drawerSyncButtonSyncsAndShowsLastSyncAndUnsyncedCount() {
        // Runs the rename off the main thread and blocks until its Completable finishes.
        fun renameTask1(name: String) = offMain { TasksModel.updateTaskName(1, name).blockingAwait() }
        // Main opened with the timer stopped sends what is queued, so a change made before it is
        // sent at once; the next one waits for the sync button.
        val signedIn = SettingsStore.lastSyncTimeStamp
        renameTask1("Renamed before main")
        val main = main()
        // Both conditions are needed: a newer timestamp shows that the opening sync ran, and IDLE
        // shows that it finished before the second rename.
        waitFor("the sync on opening") { SettingsStore.lastSyncTimeStamp.isAfter(signedIn) && Sync.state == Sync.State.IDLE }
        val openedAt = SettingsStore.lastSyncTimeStamp
        // This rename is made after the opening sync, so it stays unsynced and the drawer count
        // should read 1.
        renameTask1("Renamed on the phone")
        // Opens the drawer so its sync views are laid out.
        main.findViewById<android.view.View>(R.id.menuButton).performClick()
        val count = main.findViewById<TextView>(R.id.menuSyncCountTextView)
        waitFor("the unsynced count") { count.text == string(R.string.data_sync_with_warnings, 1) }
        idle(500)
        // the count keeps to the start of the Sync now button
        assertTrue(count.right <= main.findViewById<android.view.View>(R.id.menuSyncButton).left)
        // The sync button sends the pending rename. The count text then falls back to the plain
        // data_sync string.
        main.findViewById<android.view.View>(R.id.menuSyncButton).performClick()
        waitFor("the sync") { count.text == string(R.string.data_sync) }
        waitFor("sync to end") { Sync.state == Sync.State.IDLE }
        // A newer timestamp than the one after opening shows that the button caused a sync of its
        // own.
        assertTrue(SettingsStore.lastSyncTimeStamp.isAfter(openedAt))
        // A sync that has just finished is shown as the last_sync string filled with just_now.
        assertEquals(string(R.string.last_sync, string(R.string.just_now)),
                main.findViewById<TextView>(R.id.menuLastSyncTextView).text.toString())
    }

    @Test
    fun signOutAfterItsWarningReturnsToSignInWithDataCleared() {
        val main = main()
        // Sign-out first shows a warning dialog; nothing is cleared until it is confirmed.
        main.findViewById<android.view.View>(R.id.logoutTextView).performClick()
        idle()
        assertEquals(string(R.string.logout_warning), dialog!!.message)
        // button() with no argument is the positive button, which confirms sign-out.
        dialog!!.button().performClick()
        assertTrue(next() is AuthNavigatorActivity)
        assertFalse(SettingsStore.loggedIn)
        // The stored server info is read off the main thread and must be gone after sign-out.
        assertNull(offMain { DB.instance.serverInfoDao.get() })
    }
}
