/*
 * Robolectric tests drive the task screens: the task editor, the comments screen, the task
 * selector and the main screen's day and task lists. Each test first calls signIn, which sets up
 * the app's singletons, starts a StandInServer in process and logs in, so `server` is set before
 * anything else uses it. A test acts through presenters or view clicks, pumps the main looper with
 * idle or until so results posted from io threads reach the views, then runs awaitSync and reads
 * the server's copy through a separate ServerImpl. Activities the app starts are never launched by
 * themselves: the test takes the intent from nextStarted and builds that activity. tearDown
 * detaches the navigator and stops the server.
 */
package com.obtavio.actitime.ui.tasks

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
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
import com.obtavio.actitime.presentation.presenter.taskrecord.TaskRecordPresenter
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.presenter.tasks.TaskCommentsPresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.Screens
import com.obtavio.actitime.ui.Screens.button
import com.obtavio.actitime.ui.Screens.childReading
import com.obtavio.actitime.ui.Screens.dialog
import com.obtavio.actitime.ui.Screens.message
import com.obtavio.actitime.ui.Screens.offMain
import com.obtavio.actitime.ui.main.MainActivity
import com.obtavio.actitime.ui.taskrecord.TaskRecordActivity
import com.obtavio.actitime.ui.timesheet.DayFragment
import com.obtavio.actitime.ui.timesheet.DaysFragment
import com.obtavio.actitime.ui.tasks.taskselector.NewTaskContainerFragment
import com.obtavio.actitime.ui.tasks.taskselector.RecentTasksFragment
import com.obtavio.actitime.ui.tasks.taskselector.SearchTasksActivity
import com.obtavio.actitime.ui.tasks.taskselector.TasksNavigatorFragment
import com.obtavio.actitime.ui.tasks.comments.TaskCommentsActivity
import com.obtavio.actitime.ui.tasks.taskselector.SearchTasksFragment
import com.obtavio.actitime.ui.tasks.taskselector.TaskSelectorNavigatorActivity
import com.obtavio.actitime.ui.tasks.taskselector.TasksSelectorNavigatorFragment
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.LocalDate
import java.nio.file.Files
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The task screens of a signed-in app, against the stand-in server started in process. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskScreensTest {
    /**
     * Assigned in signIn and replaced in the conflict test. tearDown reads it, so a test that
     * never signs in makes tearDown throw on the uninitialized lateinit.
     */
    private lateinit var server: StandInServer

    /**
     * The password is always the user name followed by "-pw", so the default user signs in as
     * "manager" with "manager-pw"; serverTask and otherDevice rely on that pair.
     */
    private fun signIn(user: String = "manager") {
        // What App.onCreate sets up, then a sign-in as the login screen does it.
        val app = RuntimeEnvironment.getApplication()
        // Sets the JVM default zone to UTC, so the dates the screens compute and format come out
        // the same on every machine that runs the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Each init receives the application context before any screen is built; the later calls
        // in signIn come after these.
        StringUtils.init(app); ColorUtils.init(app); DrawableUtils.init(app); DateUtil.init(app); TimeZones.init(app)
        SettingsStore.init(app, "actitime")
        // The trailing lambda is empty, so nothing extra runs when the database is set up.
        DB.init(app, "actitime.db") {}
        ServerImpl.init(app)
        // Port 0 lets the system choose a free port, which server.url() then reports. The third
        // argument is null here; the conflict test passes its own data file in this place.
        server = StandInServer.start("127.0.0.1", 0, null)
        // The login runs on the io scheduler and is blocked on. Completable.blockingGet returns
        // the error or null, and a non-null error is rethrown, so a failed sign-in fails the test
        // right here rather than in a later step.
        AuthModel.login(server.url(), user, "$user-pw").subscribeOn(Schedulers.io()).ignoreElements().blockingGet()?.let { throw it }
    }

    @After
    fun tearDown() {
        // The routers outlive the test: a screen left resumed must not receive the next test's commands.
        Navigation.navigatorHolder.removeNavigator()
        // Each test starts a fresh server in signIn, so server-side state, including the ids it
        // hands out, starts over in every test.
        server.stop()
    }

    /** Lets the io-scheduler loads reach the main looper. */
    private fun idle() = repeat(5) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }

    /** Waits for the sync a screen started (or starts one) to end, and returns its error. */
    private fun awaitSync(): Exception? {
        // Drains first, so work the screen has already queued is posted before the sync starts.
        idle()
        val done = CountDownLatch(1)
        // The watcher subscribes before Sync.start, so an IDLE state reached after the start
        // cannot slip past it; every IDLE it sees counts the latch down.
        val watch = Sync.stateSubject.filter { it == Sync.State.IDLE }.subscribe { done.countDown() }
        Sync.start()
        // Waits at most 60 seconds. The result of await is ignored, so on a time-out the method
        // still goes on and returns whatever lastSyncError holds.
        done.await(60, TimeUnit.SECONDS)
        watch.dispose()
        idle()
        // The tests compare this with null to mean that the sync ended without an error.
        return Sync.lastSyncError
    }

    /**
     * Reads the task from the server with the manager's credentials, the password passed through
     * MD5.calc. single() throws unless exactly one task comes back for the id.
     */
    private fun serverTask(id: Long) = ServerImpl(server.url(), "manager", MD5.calc("manager-pw")).getTasksByIds(listOf(id)).single()

    /**
     * setup() takes the activity through create, start and resume before idle lets its loads
     * arrive, so the returned activity already shows its data.
     */
    private fun <A : Activity> open(cls: Class<A>, extra: String, value: android.os.Parcelable): A =
            Robolectric.buildActivity(cls, Intent().putExtra(extra, value)).setup().get().also { idle() }

    /**
     * The cast throws if containerFrameLayout holds any fragment other than an EditTaskFragment.
     */
    private fun editor(taskId: Long): EditTaskFragment =
            open(EditTaskActivity::class.java, EditTaskActivity.CONFIGURATOR, EditTaskPresenter.Configurator.editTask(taskId))
                    .supportFragmentManager.findFragmentById(R.id.containerFrameLayout) as EditTaskFragment

    /**
     * Returns the controller instead of the activity, so a test can pause the editor or check
     * whether it is finishing.
     */
    private fun editorScreen(taskId: Long) = build(EditTaskActivity::class.java,
            Intent().putExtra(EditTaskActivity.CONFIGURATOR, EditTaskPresenter.Configurator.editTask(taskId)))

    /**
     * Read anew on each access, so it always returns the fragment the container holds at that
     * moment.
     */
    private val ActivityController<EditTaskActivity>.fragment
        get() = get().supportFragmentManager.findFragmentById(R.id.containerFrameLayout) as EditTaskFragment

    /**
     * view!! throws if the fragment has no view yet or any more.
     */
    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    /** Runs the main looper until [done] holds, since the work ends on other threads. */
    private fun until(what: String, done: () -> Boolean) {
        // Gives the condition 20 seconds, checking it every 50 ms after draining the main looper;
        // on a time-out check() throws IllegalStateException naming [what].
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The shown row of this list whose text view [id] reads [text]. */
    private fun RecyclerView.row(id: Int, text: String): View {
        // Rows are bound only after the adapter's data arrives, so the method waits until a row
        // with the text shows up, then looks it up again to return it.
        until("a row reading $text") { childReading(id, text) != null }
        return childReading(id, text)!!
    }

    private fun RecyclerView.click(id: Int, text: String) {
        // The click's effect is posted to the looper, so idle runs it before the caller checks the
        // result.
        row(id, text).performClick()
        idle()
    }

    /** The intent of the activity the app started last (it is not started here). */
    private fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!

    /**
     * Like open, but returns the controller, so the caller can later pause, stop or destroy the
     * activity.
     */
    private fun <A : Activity> build(cls: Class<A>, intent: Intent): ActivityController<A> =
            Robolectric.buildActivity(cls, intent).setup().also { idle() }

    /**
     * Built with no intent extras, as the app's own start would build it.
     */
    private fun mainScreen(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    /** The day shown in the main screen's time track. */
    private fun MainActivity.day(): View = supportFragmentManager.fragments.filterIsInstance<DaysFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<DayFragment>().first { it.userVisibleHint && it.view != null }.view!!

    /**
     * Clicks a view inside the visible day, not in the activity, so ids such as buttonPrev resolve
     * within the DayFragment shown at that moment.
     */
    private fun MainActivity.click(id: Int) {
        day().findViewById<View>(id).performClick()
        idle()
    }

    /** Opens the options of the comment reading [text] and picks the menu item [item]. */
    private fun RecyclerView.commentMenu(text: String, item: Int) {
        // Only the shown row's own options button is clicked, so the popup belongs to that
        // comment.
        row(R.id.commentTextView, text).findViewById<View>(R.id.optionsImageButton).performClick()
        idle()
        // The menu item is looked up in the popup window most recently shown by the application.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        idle()
    }

    /**
     * A second client on the same account that writes to the server directly, outside the app's
     * database, as another device would.
     */
    private fun otherDevice() = ServerImpl(server.url(), "manager", MD5.calc("manager-pw"))

    /**
     * Reads task [taskId]'s comments from the server, passing 0 and 100 as the range arguments.
     */
    private fun serverComments(taskId: Long) = otherDevice().getTaskCommentsByTaskIds(listOf(taskId), 0, 100).comments.objects

    @Test
    fun editedNameDescriptionEstimateAndDeadlineAreSavedAndUploaded() {
        // Task 1 already exists on the server, so its editor opens on existing data.
        signIn()
        val presenter = editor(1).presenter
        val deadline = LocalDate.now().plusDays(3)
        // A focus change with false is the point at which the presenter takes the typed value, so
        // each field goes in through that call, not through its text view.
        presenter.onNameEditTextFocusChange(false, "Homepage redesign")
        presenter.onDescriptionEditTextFocusChange(false, "Start page only")
        presenter.onEndEditEstimate(120)
        // The deadline is three days after today, so it lies in the future whichever day the test
        // runs.
        presenter.onDeadlineDateChanged(deadline)

        // One sync uploads all four changes together.
        assertEquals(null, awaitSync())
        val task = serverTask(1)
        // The four fields are compared as one list, so a failure shows every value at once.
        assertEquals(listOf("Homepage redesign", "Start page only", 120, deadline),
                listOf(task.name, task.description, task.estimatedTime, task.deadlineDate))
    }

    @Test
    fun emptyNameShowsItsError() {
        // The error message comes from the real string resources that Robolectric loads.
        signIn()
        val fragment = editor(1)
        // The name is first changed to empty and then committed by losing focus; idle lets the
        // validation reach the view.
        fragment.presenter.onNameChanged("")
        fragment.presenter.onNameEditTextFocusChange(false, "")
        idle()
        assertEquals("Task name cannot be empty", fragment.text(R.id.nameErrorTextView))
    }

    @Test
    fun typeOfWorkAndWorkflowStatusPickedInTheirDialogsAreSaved() {
        signIn()
        // Task 2, unlike task 1, is the one the status checks below are run on.
        val fragment = editor(2)
        /** Opens the dialog of [button] and taps its row showing [name]. */
        fun pick(button: Int, name: String) {
            // Taps the frame that opens the picker dialog; the last child fragment afterwards is
            // that dialog.
            fragment.view!!.findViewById<View>(button).performClick()
            idle()
            // Only the type-of-work frame maps to the types list; any other button is taken to
            // open the workflow statuses list.
            val list = (fragment.childFragmentManager.fragments.last() as android.support.v4.app.DialogFragment).dialog!!
                    .findViewById<RecyclerView>(if (button == R.id.typeOfWorkFrameLayout) R.id.typesOfWorkRecyclerView else R.id.workflowStatusesRecyclerView)
            fun View.shows(): Boolean = this is TextView && text.toString() == name ||
                    this is android.view.ViewGroup && (0 until childCount).any { getChildAt(it).shows() }
            // shows() searches a row's whole view tree for a TextView whose text equals [name]
            // exactly, so a row matches however deep its label is nested.
            until("$name in the dialog") { (0 until list.childCount).any { list.getChildAt(it).shows() } }
            (0 until list.childCount).map { list.getChildAt(it) }.first { it.shows() }.performClick()
            idle()
        }
        // The dialog picks change the fields shown; the server is checked only after the syncs
        // further down.
        pick(R.id.typeOfWorkFrameLayout, "Meetings")
        pick(R.id.statusFrameLayout, "In review")
        assertEquals("Meetings" to "In review", fragment.text(R.id.typeOfWorkNameTextView) to fragment.text(R.id.statusNameTextView))
        // A status that reopens a completed project asks first: declining keeps the status, confirming sets it.
        fragment.presenter.onChooseWorkflowStatus(2, true)
        idle()
        assertEquals("The project of this task is completed. Changing the task status will reopen the project. Continue?", dialog!!.message)
        // The negative button keeps the status picked earlier, so after the sync the server holds
        // 3 for both the type of work and the status.
        dialog!!.button(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(null, awaitSync())
        assertEquals(3L to 3L, serverTask(2).let { it.billingTypeId to it.workflowStatusId })
        fragment.presenter.onChooseWorkflowStatus(1, true)
        idle()
        // This tap confirms: the following sync leaves status 1 on the server.
        dialog!!.button().performClick()
        assertEquals(null, awaitSync())
        assertEquals(1L, serverTask(2).workflowStatusId)
    }

    @Test
    fun localOnlyTaskIsDeletedAndSyncedOneCannotBe() {
        // Task 1 is known to the server, so its deletion is refused with a message instead of a
        // confirmation.
        signIn()
        val synced = editorScreen(1)
        synced.fragment.presenter.onDeleteTaskSubmit()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(android.R.id.message).text.contains("cannot be deleted"))
        // The first editor is paused before the second one opens, so it is no longer the resumed
        // screen.
        synced.pause()

        // A task not uploaded yet (as the editor creates it) is deleted after its confirmation.
        val id = offMain { TasksModel.createTask(1, 1, "Draft", null, null, "", 1).blockingGet() }
        // Opening an editor on the returned id shows the case of a task that exists only locally.
        val local = editorScreen(id)
        val delete = local.fragment.view!!.findViewById<View>(R.id.removeTaskButton)
        // The delete button becomes visible only once the editor has loaded the local task, so the
        // test waits for it.
        until("the delete button") { delete.visibility == View.VISIBLE }
        delete.performClick()
        idle()
        assertEquals("Do you want to delete this task?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alertTitle).text.toString())
        // Qualified with Screens because the local val named dialog hides the imported property.
        Screens.dialog!!.button().performClick()
        until("the editor closes") { local.get().isFinishing }
        // Once the editor closes, the row is gone from the task table.
        assertNull(offMain { DB.instance.taskDao.getById(id) })
    }

    @Test
    fun commentIsAddedAndUploaded() {
        signIn()
        // The second argument of the Configurator is false here, as in every comments test below.
        val activity = open(TaskCommentsActivity::class.java, TaskCommentsActivity.CONFIGURATOR,
                TaskCommentsPresenter.Configurator(1, false))
        // The server's data gives task 1 two comments, and they are loaded by the time the screen
        // is set up.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.taskCommentsRecyclerView).adapter!!.itemCount)
        activity.presenter.onCommentChanged("Looks good")
        // The typed text goes in through onCommentChanged before the send, so the presenter holds
        // it when the button is tapped.
        activity.presenter.onSendCommentButtonClick()

        assertEquals(null, awaitSync())
        val comments = ServerImpl(server.url(), "manager", MD5.calc("manager-pw"))
                .getTaskCommentsByTaskIds(listOf(1), 0, 100).comments.objects
        // any(), not single(), since the task's existing comments come back in the same list.
        assertTrue(comments.any { it.text == "Looks good" })
    }

    @Test
    fun searchMatchesWordStartsOnly() {
        // Search runs on the data the device already has after signing in.
        signIn()
        val selector = open(TaskSelectorNavigatorActivity::class.java, TaskSelectorNavigatorActivity.CONFIGURATOR,
                TaskSelectorConfigurator.forEditTaskAction())
        val search = selector.supportFragmentManager.fragments.filterIsInstance<SearchTasksFragment>().single()
        // "mig" is the start of a word in exactly one open task's name.
        search.presenter.onSearchQueryChanged("mig")
        idle()
        val list = search.view!!.findViewById<RecyclerView>(R.id.tasksSearchRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        // "igration" only occurs inside a word, so no task matches and the empty message shows.
        search.presenter.onSearchQueryChanged("igration")
        idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals("No open tasks found", search.text(R.id.noTasksTextView))
    }

    @Test
    fun browseCustomersProjectsTasksAndBackThroughTheBreadcrumb() {
        // The selector is opened in the edit-task configuration, and its browse fragment starts at
        // the customer level.
        signIn()
        val selector = open(TaskSelectorNavigatorActivity::class.java, TaskSelectorNavigatorActivity.CONFIGURATOR,
                TaskSelectorConfigurator.forEditTaskAction())
        val all = selector.supportFragmentManager.fragments.filterIsInstance<TasksSelectorNavigatorFragment>().single()
        val list = all.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("Select customer", all.text(R.id.titleTextView))
        // Entering customer 1 lists its two projects; the title changes to match the level.
        all.presenter.onCustomerItemClick(1, "Acme Corp", false)
        idle()
        assertEquals("Select project", all.text(R.id.titleTextView))
        assertEquals(2, list.adapter!!.itemCount)
        // Project 2 holds three tasks.
        all.presenter.onProjectItemClick(2, "Mobile app", false)
        idle()
        assertEquals("Select task", all.text(R.id.titleTextView))
        assertEquals(3, list.adapter!!.itemCount)
        // The breadcrumb button returns straight to the customer level from two levels down.
        all.view!!.findViewById<Button>(R.id.customersButton).performClick()
        idle()
        assertEquals("Select customer", all.text(R.id.titleTextView))
    }

    @Test
    fun projectChosenInProjectSelectorMovesTheTask() {
        // Task 2 starts in another project, so moving it to project 2 shows up on the server.
        signIn()
        val presenter = editor(2).presenter
        // Registers the editor's listener for the result; the selector screen itself is never
        // built.
        presenter.onProjectsButtonClick()
        idle()
        // The project selector returns the chosen project to the editor's listener.
        Navigation.router.sendResult(0, 2L)
        assertEquals(null, awaitSync())
        // The move reaches the server in the next sync.
        assertEquals(2L, serverTask(2).projectId)
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun recentTasksFromTheDayViewOpenOrAddARecordOrSayTheTaskIsOnTheDay() {
        // The qualifiers give the main screen a phone-sized layout for these day-view tests.
        signIn()
        val main = mainScreen()
        // Pausing the main screen before building the selector means only the selector is resumed
        // while it is in use.
        fun addTask(): ActivityController<TaskSelectorNavigatorActivity> {
            main.get().click(R.id.buttonAddTaskRecord)
            main.pause()
            return build(TaskSelectorNavigatorActivity::class.java, nextStarted())
        }
        // Finds the list of the recent-tasks tab inside the selector.
        fun recent(selector: ActivityController<TaskSelectorNavigatorActivity>) = selector.get().supportFragmentManager.fragments
                .filterIsInstance<RecentTasksFragment>().single().view!!.findViewById<RecyclerView>(R.id.recyclerView)
        fun nameColor(list: RecyclerView, name: String) = list.row(R.id.nameTextView, name).findViewById<TextView>(R.id.nameTextView).currentTextColor

        // Yesterday holds records of "Homepage design" and "Invoice export": they are greyed, and picking one says so.
        main.get().click(R.id.buttonPrev)
        // One tap on buttonPrev moves the day view from today to yesterday.
        val yesterday = LocalDate.now().minusDays(1)
        var selector = addTask()
        var list = recent(selector)
        // Tasks that already have a record on the shown day are drawn in the disabled colour, the
        // others in normal black text.
        assertEquals(ColorUtils.getColor(R.color.colorDisable), nameColor(list, "Homepage design"))
        assertEquals(ColorUtils.getColor(R.color.colorSimpleBlackText), nameColor(list, "Contact form"))
        list.click(R.id.nameTextView, "Homepage design")
        // The message names the day with the pattern "EEEE, MMM dd, yyyy", formatted through
        // DateUtil as the screen does it.
        assertEquals("This task already has a record on " + DateUtil.formatDate(yesterday, "EEEE, MMM dd, yyyy"), dialog!!.message)
        // Closing the message leaves the selector open, so a second pick can follow.
        dialog!!.button().performClick()
        // Another task opens the record screen for it on that day.
        list.click(R.id.nameTextView, "Contact form")
        // The record screen is only requested, not built, so the test reads its intent.
        val record = nextStarted()
        assertEquals(TaskRecordActivity::class.java.name, record.component!!.className)
        // The configurator carries task 2 and yesterday's date, so the record is made for the day
        // that was shown.
        assertEquals(2L to yesterday, record.getParcelableExtra<TaskRecordPresenter.Configurator>("CONFIGURATOR")!!.let { it.taskId to it.date })
        // The selector is destroyed and the main screen resumed, so the main screen is the resumed
        // one again before the next steps.
        selector.pause().stop().destroy()
        main.resume()

        // On a future day (future tracking is off) picking a task adds its record at once.
        main.get().click(R.id.buttonNext)
        main.get().click(R.id.buttonNext)
        selector = addTask()
        list = recent(selector)
        list.click(R.id.nameTextView, "Contact form")
        // On a future day the pick adds the record at once and closes the selector, so no record
        // screen is asked for.
        until("the selector closes") { selector.get().isFinishing }
        selector.pause().stop().destroy()
        main.resume()
        val rows = main.get().day().findViewById<RecyclerView>(R.id.recyclerViewRecords)
        // row() waits until the new record's row appears in the day's list.
        rows.row(R.id.taskNameTextView, "Contact form")
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun newTaskTabCreatesTheTaskInTheChosenProjectAndOpensItsRecord() {
        signIn()
        // The main screen's add button starts the selector; the test builds it from that intent.
        val main = mainScreen()
        main.get().click(R.id.buttonAddTaskRecord)
        main.pause()
        val selector = build(TaskSelectorNavigatorActivity::class.java, nextStarted()).get()
        val tabs = selector.findViewById<BottomNavigationView>(R.id.navigationView)
        // every tab shows its label and an icon
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, tabs.labelVisibilityMode)
        assertTrue((0 until tabs.menu.size()).all { tabs.menu.getItem(it).icon != null })
        // Setting selectedItemId switches the tab as a tap would; idle lets the new tab's fragment
        // attach.
        tabs.selectedItemId = R.id.newTask
        idle()
        val newTab = selector.supportFragmentManager.fragments.filterIsInstance<NewTaskContainerFragment>().single()
        // The tab's container holds the level list first; the task editor replaces it in the same
        // container.
        val list = newTab.childFragmentManager.findFragmentById(R.id.container)!!.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        list.click(R.id.levelTitleTextView, "Acme Corp")
        // Choosing customer and then project opens a new task's editor in that project.
        list.click(R.id.levelTitleTextView, "Mobile app")
        until("the task editor") { newTab.childFragmentManager.findFragmentById(R.id.container) is EditTaskFragment }
        val editor = newTab.childFragmentManager.findFragmentById(R.id.container) as EditTaskFragment
        editor.view!!.findViewById<EditText>(R.id.taskNameEditText).setText("Offline mode")
        // Submitting creates the task on the device, closes the selector and asks for the record
        // screen.
        editor.view!!.findViewById<View>(R.id.submitButton).performClick()
        until("the selector closes") { selector.isFinishing }
        assertEquals(TaskRecordActivity::class.java.name, nextStarted().component!!.className)

        // The stand-in receives the task, and the device keeps it under the server's id.
        assertEquals(null, awaitSync())
        // A new server starts in every test, so the first task created in it gets id 11 here as in
        // the test below.
        assertEquals("Offline mode" to 2L, serverTask(11).let { it.name to it.projectId })
        // The device's task is read by the server's id 11, which shows that the local copy now
        // carries that id.
        assertEquals("Offline mode", offMain { TasksModel.task(11).blockingFirst().value?.editableFields?.name })
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun mainTasksScreenBrowsesOpensSearchAndAddsATask() {
        signIn()
        val main = mainScreen()
        // Switches the main screen to its tasks tab.
        main.get().findViewById<View>(R.id.tasksFrameLayout).performClick()
        idle()
        val tasks = main.get().supportFragmentManager.fragments.filterIsInstance<TasksNavigatorFragment>().single()
        val list = tasks.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        val add = tasks.view!!.findViewById<View>(R.id.addTaskFAB)
        // The add button stays hidden until a project is open.
        assertFalse(add.visibility == View.VISIBLE)
        list.click(R.id.levelTitleTextView, "Acme Corp")
        list.click(R.id.levelTitleTextView, "Website relaunch")
        // Customer and then project are entered; only then does the add button show.
        until("the add button") { add.visibility == View.VISIBLE }
        list.click(R.id.levelTitleTextView, "Contact form")
        // Tapping a task asks for its editor with the configurator for editing task 2.
        assertEquals(EditTaskPresenter.Configurator.editTask(2),
                nextStarted().getParcelableExtra<EditTaskPresenter.Configurator>(EditTaskActivity.CONFIGURATOR))
        // The search button opens the search, whose result opens in the editor too.
        tasks.view!!.findViewById<View>(R.id.searchButton).performClick()
        idle()
        // The main screen is paused before the search activity it requested is built, the same
        // order the day-view tests use.
        main.pause()
        val search = build(SearchTasksActivity::class.java, nextStarted())
        val searchFragment = search.get().supportFragmentManager.fragments.filterIsInstance<SearchTasksFragment>().single()
        searchFragment.presenter.onSearchQueryChanged("form")
        // The search result opens the same editor configuration as browsing does.
        searchFragment.view!!.findViewById<RecyclerView>(R.id.tasksSearchRecyclerView).click(R.id.nameTextView, "Contact form")
        assertEquals(EditTaskPresenter.Configurator.editTask(2),
                nextStarted().getParcelableExtra<EditTaskPresenter.Configurator>(EditTaskActivity.CONFIGURATOR))
        // The search screen is taken down before the main screen resumes.
        search.pause().stop().destroy()
        main.resume()

        // The add button opens the editor for a new task in the project; the task lands on the server and in the list.
        add.performClick()
        idle()
        main.pause()
        // The editor comes up in the mode for a new task in the open project.
        val create = build(EditTaskActivity::class.java, nextStarted())
        val editor = create.get().supportFragmentManager.findFragmentById(R.id.containerFrameLayout) as EditTaskFragment
        editor.view!!.findViewById<EditText>(R.id.taskNameEditText).setText("Cookie banner")
        editor.view!!.findViewById<View>(R.id.submitButton).performClick()
        // Submitting closes the editor; the sync afterwards uploads the new task.
        until("the editor closes") { create.get().isFinishing }
        assertEquals(null, awaitSync())
        // The task is created in project 1, the project that was open in the list.
        assertEquals("Cookie banner" to 1L, serverTask(11).let { it.name to it.projectId })
        create.pause().stop().destroy()
        main.resume()
        // After the resume the project list also shows the new task.
        list.row(R.id.levelTitleTextView, "Cookie banner")
    }

    @Test
    fun conflictingTaskChangesAreRolledBack() {
        // The app signs in and syncs with the project still active, and only then does the server
        // change.
        signIn()
        // Meanwhile the project "Website relaunch" was archived on the server (the same server, restarted so).
        val port = server.port()
        server.stop()
        // The default data is edited as text: the archived flag goes in only where the name is
        // followed by exactly that spacing, otherwise replace changes nothing.
        val data = StandInServer::class.java.getResource("/" + StandInServer.DEFAULT_DATA)!!.readText()
                .replace("\"name\": \"Website relaunch\", ", "\"name\": \"Website relaunch\", \"archived\": true, ")
        // The changed data is written to a temporary file and given to the server in place of
        // null.
        server = StandInServer.start("127.0.0.1", port, Files.createTempFile("standin", ".json").also { Files.write(it, data.toByteArray()) })
        val fragment = editor(2)
        // Renaming task 2 of the archived project is the local change that the server then
        // refuses.
        fragment.presenter.onNameEditTextFocusChange(false, "Contact form v2")
        // The sync error is not checked, since this sync is the one that meets the conflict.
        awaitSync()
        val button = fragment.view!!.findViewById<Button>(R.id.conflictButton)
        until("the conflict") { button.visibility == View.VISIBLE }
        // The button's text comes from the string resources.
        assertEquals("Roll back my changes", button.text.toString())
        button.performClick()
        // Rolling back restores the server's name in the field.
        until("the name rolled back") { fragment.view!!.findViewById<EditText>(R.id.taskNameEditText).text.toString() == "Contact form" }
        until("the conflict hidden") { fragment.view!!.findViewById<View>(R.id.conflictContainer).visibility != View.VISIBLE }
        // The database holds the old name again, not only the field.
        assertEquals("Contact form", offMain { TasksModel.task(2).blockingFirst().value!!.editableFields.name })
        // With the local change gone, the next sync ends without an error.
        assertEquals(null, awaitSync())
    }

    @Test
    fun ownCommentIsEditedWithALinkThatOpensOrCopiesAndIsDeleted() {
        signIn()
        val activity = open(TaskCommentsActivity::class.java, TaskCommentsActivity.CONFIGURATOR,
                TaskCommentsPresenter.Configurator(1, false))
        // The list holds task 1's two comments from the server's data.
        val list = activity.findViewById<RecyclerView>(R.id.taskCommentsRecyclerView)
        // Only one's own comments have options.
        assertFalse(list.row(R.id.commentTextView, "Done, see the latest mock-ups.").findViewById<View>(R.id.optionsImageButton).isShown)
        list.commentMenu("Please use the new colour palette.", R.id.editCommentButton)
        val editText = activity.findViewById<EditText>(R.id.commentEditText)
        // Picking edit puts the comment's current text into the input field.
        assertEquals("Please use the new colour palette.", editText.text.toString())
        editText.setText("Palette: https://example.com/palette")
        // Sending while a comment is being edited changes that comment rather than adding a new
        // one.
        activity.findViewById<View>(R.id.sendCommentButton).performClick()
        assertEquals(null, awaitSync())
        // Comment 1 is the one edited, and the server holds its new text after the sync.
        assertEquals("Palette: https://example.com/palette", serverComments(1).single { it.id == 1L }.text)

        // The link in it opens in a browser, or is copied.
        fun tapLink() {
            val text = list.row(R.id.commentTextView, "Palette: https://example.com/palette").findViewById<TextView>(R.id.commentTextView)
            (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).single().onClick(text)
            idle()
        }
        tapLink()
        // Opening the link asks for an ACTION_VIEW intent with the link as its data.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.openUrlButton).performClick()
        idle()
        val browse = nextStarted()
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://example.com/palette"), browse.action to browse.data)
        tapLink()
        // Copying puts the link alone, without the rest of the comment, on the clipboard and shows
        // a toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.copyUrlButton).performClick()
        idle()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://example.com/palette", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Link copied to clipboard", ShadowToast.getTextOfLatestToast())

        // Deleting asks first.
        list.commentMenu("Palette: https://example.com/palette", R.id.deleteCommentButton)
        assertEquals("Are you sure you want to delete this comment?", dialog!!.message)
        // Confirming deletes the comment.
        dialog!!.button().performClick()
        assertEquals(null, awaitSync())
        // Passes whether the server drops comment 1 or keeps it marked deleted.
        assertTrue(serverComments(1).none { it.id == 1L && !it.deleted })
        // The list is left with the other user's comment only.
        until("the comment leaves the list") { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun conflictingCommentChangesAreRolledBack() {
        // The app's database holds comment 1 as not deleted from the sync at sign-in.
        signIn()
        // The user's comment was deleted from another device.
        otherDevice().modifyTaskComments(listOf(serverComments(1).single { it.id == 1L }.copy(deleted = true)))
        val activity = open(TaskCommentsActivity::class.java, TaskCommentsActivity.CONFIGURATOR,
                TaskCommentsPresenter.Configurator(1, false))
        val list = activity.findViewById<RecyclerView>(R.id.taskCommentsRecyclerView)
        // The screen still lists the comment, since it was deleted only on the server.
        list.commentMenu("Please use the new colour palette.", R.id.editCommentButton)
        activity.findViewById<EditText>(R.id.commentEditText).setText("Palette as agreed")
        activity.findViewById<View>(R.id.sendCommentButton).performClick()
        // The sync error is not checked; this sync is the one that meets the conflict.
        awaitSync()
        val banner = activity.findViewById<View>(R.id.conflictLinearLayout)
        // The banner shows by taking a height above zero rather than through its visibility.
        until("the conflict") { banner.layoutParams.height > 0 }
        assertEquals("You cannot edit some comments as they have been deleted.", activity.findViewById<TextView>(R.id.conflictTextView).text.toString())
        // Rolling back drops the local edit together with the deleted comment, leaving one row.
        activity.findViewById<View>(R.id.rollbackChangesButton).performClick()
        until("the comment leaves the list") { list.adapter!!.itemCount == 1 }
        // The banner folds away.
        until("the conflict hidden") { Screens.idle(100); banner.layoutParams.height == 0 }
    }
}
