/*
 * Signs in as "worker" against a freshly started StandInServer, opens the task editor on task 4
 * and then the task selector, and checks two things. The editor must be read-only, and the
 * selector's bottom bar must have no new-task tab. Both screens are built with Robolectric's
 * activity controllers from intents that carry a configurator extra. Each check first polls with
 * waitFor, because the screens load their data after the login.
 */
package com.obtavio.actitime.ui.tasks

import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.widget.EditText
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.Screens.fragment
import com.obtavio.actitime.ui.Screens.waitFor
import com.obtavio.actitime.ui.tasks.taskselector.TaskSelectorNavigatorActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate

/**
 * The task screens for a user who may not manage tasks (stand-in user "worker"). A class of its own:
 * the models keep the first signed-in user for the life of the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class TaskViewerTest {
    @Test
    fun userWhoMayNotManageTasksGetsAReadOnlyEditorAndNoNewTaskTab() {
        // Port 0 means the address is read back through server.url() rather than fixed. The
        // finally block stops the server even when an assertion fails.
        val server = StandInServer.start("127.0.0.1", 0, null)
        try {
            // The login runs on the io scheduler, but blockingSubscribe holds the test until it
            // completes, so both screens built below see the signed-in user.
            AuthModel.login(server.url(), "worker", "worker-pw").subscribeOn(Schedulers.io()).blockingSubscribe()
            val editor = Robolectric.buildActivity(EditTaskActivity::class.java, Intent()
                    .putExtra(EditTaskActivity.CONFIGURATOR, EditTaskPresenter.Configurator.editTask(4))).setup()
            val fragment = editor.get().fragment(R.id.containerFrameLayout).view!!
            // The name field fills only once task 4 has loaded, so this wait must come first.
            // Without it, the title and enabled checks could read the screen's initial state.
            waitFor("the task") { fragment.findViewById<EditText>(R.id.taskNameEditText).text.toString() == "Login screen" }
            assertEquals("View Task", fragment.findViewById<TextView>(R.id.editTaskTitleTextView).text.toString())
            assertFalse(fragment.findViewById<EditText>(R.id.taskNameEditText).isEnabled)
            editor.pause()

            val selector = Robolectric.buildActivity(TaskSelectorNavigatorActivity::class.java, Intent()
                    .putExtra(TaskSelectorNavigatorActivity.CONFIGURATOR, TaskSelectorConfigurator.forOpenAddRecordAction(LocalDate.now()))).setup()
            val tabs = selector.get().findViewById<BottomNavigationView>(R.id.navigationView).menu
            // An empty menu means the tabs are not built yet rather than that there are none;
            // after that, exactly three tabs must remain and newTask must be absent.
            waitFor("the tabs") { tabs.size() > 0 }
            assertEquals(3, tabs.size())
            assertNull(tabs.findItem(R.id.newTask))
        } finally {
            server.stop()
        }
    }
}
