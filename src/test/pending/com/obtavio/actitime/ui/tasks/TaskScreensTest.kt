package com.obtavio.actitime.ui.tasks

// Pending: moves to src/test/kotlin once ui/tasks, ui/statusSelector and presentation/presenter/tasks
// (issues 14 and 15) are in the build; until then the test compile would not find these classes.
// They need the registrations in ../../../../MoxyReflector-tasks.txt and BottomTimerPanel's (shared UI).

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.nonui.TimeZones
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.ui.common.DrawableUtils
import com.obtavio.actitime.utils.StringUtils
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.network.ServerImpl
import com.obtavio.actitime.crypto.MD5
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.tasks.comments.TaskCommentsActivity
import com.obtavio.actitime.ui.tasks.taskselector.SearchTasksFragment
import com.obtavio.actitime.ui.tasks.taskselector.TaskSelectorNavigatorActivity
import com.obtavio.actitime.ui.tasks.taskselector.TasksSelectorNavigatorFragment
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The task screens of a signed-in app, against the stand-in server started in process. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskScreensTest {
    private lateinit var server: StandInServer

    private fun signIn(user: String = "manager") {
        // What App.onCreate sets up, then a sign-in as the login screen does it.
        val app = RuntimeEnvironment.getApplication()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        StringUtils.init(app); ColorUtils.init(app); DrawableUtils.init(app); DateUtil.init(app); TimeZones.init(app)
        SettingsStore.init(app, "actitime")
        DB.init(app, "actitime.db") {}
        ServerImpl.init(app)
        server = StandInServer.start("127.0.0.1", 0, null)
        AuthModel.login(server.url(), user, "$user-pw").subscribeOn(Schedulers.io()).ignoreElements().blockingGet()?.let { throw it }
    }

    @After
    fun tearDown() {
        // The routers outlive the test: a screen left resumed must not receive the next test's commands.
        Navigation.navigatorHolder.removeNavigator()
        server.stop()
    }

    /** Lets the io-scheduler loads reach the main looper. */
    private fun idle() = repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }

    /** Waits for the sync a screen started (or starts one) to end, and returns its error. */
    private fun awaitSync(): Exception? {
        idle()
        val done = CountDownLatch(1)
        val watch = Sync.stateSubject.filter { it == Sync.State.IDLE }.subscribe { done.countDown() }
        Sync.start()
        done.await(60, TimeUnit.SECONDS)
        watch.dispose()
        idle()
        return Sync.lastSyncError
    }

    private fun serverTask(id: Long) = ServerImpl(server.url(), "manager", MD5.calc("manager-pw")).getTasksByIds(listOf(id)).single()

    private fun <A : Activity> open(cls: Class<A>, extra: String, value: android.os.Parcelable): A =
            Robolectric.buildActivity(cls, Intent().putExtra(extra, value)).setup().get().also { idle() }

    private fun editor(taskId: Long): EditTaskFragment =
            open(EditTaskActivity::class.java, EditTaskActivity.CONFIGURATOR, EditTaskPresenter.Configurator.editTask(taskId))
                    .supportFragmentManager.findFragmentById(R.id.containerFrameLayout) as EditTaskFragment

    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    @Test
    fun editedNameDescriptionEstimateAndDeadlineAreSavedAndUploaded() {
        signIn()
        val presenter = editor(1).presenter
        val deadline = LocalDate.now().plusDays(3)
        presenter.onNameEditTextFocusChange(false, "Homepage redesign")
        presenter.onDescriptionEditTextFocusChange(false, "Start page only")
        presenter.onEndEditEstimate(120)
        presenter.onDeadlineDateChanged(deadline)

        assertEquals(null, awaitSync())
        val task = serverTask(1)
        assertEquals(listOf("Homepage redesign", "Start page only", 120, deadline),
                listOf(task.name, task.description, task.estimatedTime, task.deadlineDate))
    }

    @Test
    fun emptyNameShowsItsError() {
        signIn()
        val fragment = editor(1)
        fragment.presenter.onNameChanged("")
        fragment.presenter.onNameEditTextFocusChange(false, "")
        idle()
        assertEquals("Task name cannot be empty", fragment.text(R.id.nameErrorTextView))
    }

    @Test
    fun editorIsReadOnlyForUserWhoMayNotManageTasks() {
        signIn("worker")
        val fragment = editor(4)
        assertEquals("View Task", fragment.text(R.id.editTaskTitleTextView))
        assertFalse(fragment.view!!.findViewById<EditText>(R.id.taskNameEditText).isEnabled)
    }

    @Test
    fun typeOfWorkAndWorkflowStatusAreSaved() {
        signIn()
        val presenter = editor(2).presenter
        presenter.onChooseTypeOfWork(3)
        presenter.onChooseWorkflowStatus(3, false)
        assertEquals(null, awaitSync())
        assertEquals(3L to 3L, serverTask(2).let { it.billingTypeId to it.workflowStatusId })
    }

    @Test
    fun syncedTaskCannotBeDeleted() {
        signIn()
        editor(1).presenter.onDeleteTaskSubmit()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(android.R.id.message).text.contains("cannot be deleted"))
    }

    @Test
    fun commentIsAddedAndUploaded() {
        signIn()
        val activity = open(TaskCommentsActivity::class.java, TaskCommentsActivity.CONFIGURATOR,
                TaskCommentsPresenter.Configurator(1, false))
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.taskCommentsRecyclerView).adapter!!.itemCount)
        activity.presenter.onCommentChanged("Looks good")
        activity.presenter.onSendCommentButtonClick()

        assertEquals(null, awaitSync())
        val comments = ServerImpl(server.url(), "manager", MD5.calc("manager-pw"))
                .getTaskCommentsByTaskIds(listOf(1), 0, 100).comments.objects
        assertTrue(comments.any { it.text == "Looks good" })
    }

    @Test
    fun searchMatchesWordStartsOnly() {
        signIn()
        val selector = open(TaskSelectorNavigatorActivity::class.java, TaskSelectorNavigatorActivity.CONFIGURATOR,
                TaskSelectorConfigurator.forEditTaskAction())
        val search = selector.supportFragmentManager.fragments.filterIsInstance<SearchTasksFragment>().single()
        search.presenter.onSearchQueryChanged("mig")
        idle()
        val list = search.view!!.findViewById<RecyclerView>(R.id.tasksSearchRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        search.presenter.onSearchQueryChanged("igration")
        idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals("No open tasks found", search.text(R.id.noTasksTextView))
    }

    @Test
    fun browseCustomersProjectsTasksAndBackThroughTheBreadcrumb() {
        signIn()
        val selector = open(TaskSelectorNavigatorActivity::class.java, TaskSelectorNavigatorActivity.CONFIGURATOR,
                TaskSelectorConfigurator.forEditTaskAction())
        val all = selector.supportFragmentManager.fragments.filterIsInstance<TasksSelectorNavigatorFragment>().single()
        val list = all.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("Select customer", all.text(R.id.titleTextView))
        all.presenter.onCustomerItemClick(1, "Acme Corp", false)
        idle()
        assertEquals("Select project", all.text(R.id.titleTextView))
        assertEquals(2, list.adapter!!.itemCount)
        all.presenter.onProjectItemClick(2, "Mobile app", false)
        idle()
        assertEquals("Select task", all.text(R.id.titleTextView))
        assertEquals(3, list.adapter!!.itemCount)
        all.view!!.findViewById<Button>(R.id.customersButton).performClick()
        idle()
        assertEquals("Select customer", all.text(R.id.titleTextView))
    }

    @Test
    fun projectChosenInProjectSelectorMovesTheTask() {
        signIn()
        val presenter = editor(2).presenter
        presenter.onProjectsButtonClick()
        idle()
        // The project selector returns the chosen project to the editor's listener.
        Navigation.router.sendResult(0, 2L)
        assertEquals(null, awaitSync())
        assertEquals(2L, serverTask(2).projectId)
    }
}
