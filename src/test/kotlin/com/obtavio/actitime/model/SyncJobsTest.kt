package com.obtavio.actitime.model

import android.app.Application
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.model.ModelTestSetup.bg
import com.obtavio.actitime.model.ModelTestSetup.login
import com.obtavio.actitime.model.ModelTestSetup.otherClient
import com.obtavio.actitime.model.ModelTestSetup.run
import com.obtavio.actitime.model.ModelTestSetup.sync
import com.obtavio.actitime.model.ModelTestSetup.today
import com.obtavio.actitime.model.impl.Synchronizer
import com.obtavio.actitime.model.impl.UploadTasksCreateResults
import com.obtavio.actitime.network.CreateResult
import com.obtavio.actitime.network.CustomerBean
import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.SessionStartException
import com.obtavio.actitime.network.TTRecordBean
import com.obtavio.actitime.standin.StandInServer
import io.reactivex.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

/**
 * Sign-in, sync, conflicts and sign-out through the model, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncJobsTest {
    /**
     * A lateinit var because serverThatWentBackOrIsAnotherOneStopsTheSync replaces it with a
     * restarted server on the same port.
     */
    private lateinit var server: StandInServer
    /**
     * An early lower bound used when another client reads every record back from the server.
     */
    private val longAgo = LocalDate.of(2000, 1, 1)

    @Before
    fun setUp() {
        server = ModelTestSetup.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun signInDownloadsEverythingOrGivesTheServersRefusal() {
        // Both refusals happen before anything is stored, so loggedIn stays false until the good
        // sign-in below.
        assertEquals(SessionStartException.Type.AUTHENTICATION_FAILED, (login(server.url(), password = "wrong") as SessionStartException).type)
        assertEquals(SessionStartException.Type.TRIAL_EXPIRED, (login(server.url(), "expired", "expired-pw") as SessionStartException).type)
        assertFalse(SettingsStore.loggedIn)

        assertNull(login(server.url()))
        assertTrue(SettingsStore.loggedIn)
        assertEquals(server.url(), SettingsStore.serverUrl)
        bg {
            assertEquals(240 * 60L, DB.instance.taskRecordDao.getForDateAndTask(today.minusDays(1), 1)!!.seconds)
            assertEquals("Homepage design", DB.instance.taskDao.getById(1)!!.editableFields.name)
            assertEquals(1L, DB.instance.leaveRecordDao.getForDate(today.minusDays(9))!!.leaveTypeId)
            assertEquals(60, DB.instance.overtimeRecordDao.getForDate(today.minusDays(1))!!.minutes)
            assertEquals(1L, DB.instance.serverInfoDao.get()!!.userId)
        }
    }

    @Test
    fun resetPasswordGivesEachResult() {
        // Turns each reset outcome into the Throwable it ends with, or null on success;
        // ignoreElement drops the reply value.
        fun reset(who: String) = AuthModel.resetPassword(server.url(), who).ignoreElement().blockingGet()
        assertNull(reset("manager"))
        assertEquals(1, server.sentMails().size)
        assertTrue(reset("nobody") is AuthModel.WrongUsernameOrEmailException)
        assertTrue(reset("nopassword") is AuthModel.EmailSettingsNotConfiguredException)
        assertTrue(reset("newcomer") is AuthModel.UserNotActivatedException)
        assertTrue(reset("licensing@example.com") is AuthModel.UnexpectedException)
        assertTrue(reset("disabled") is AuthModel.UserDisabledException)
    }

    @Test
    fun localRecordsAreUploadedAndServerChangesArrive() {
        login(server.url())
        bg {
            Timesheet.createTaskRecord(today, 2, 45 * 60L, "local")
            Timesheet.createOrUpdateLeaveRecord(today.minusDays(5), 2, 240 * 60L, false)
            Timesheet.setOvertime(today, 15)
        }
        // A record written by another client after sign-in, which the sync must bring down as task
        // 7 two days ago.
        otherClient(server).submitTTRecords(listOf(TTRecordBean(today.minusDays(2), 7, 90, "from the web")), -1)

        assertNull(sync())

        val other = otherClient(server)
        // The 45 × 60 seconds recorded locally read back from the server as 45 minutes.
        assertTrue(other.getTTRecords(longAgo, 0, 950).objects.contains(TTRecordBean(today, 2, 45, "local")))
        // Likewise, 240 × 60 seconds of leave read back as 240.
        assertEquals(240, other.getLeaveRecords(longAgo, 0, 950).objects.single { it.date == today.minusDays(5) }.time)
        assertEquals(15, other.getOvertime(longAgo, 0, 950).objects.single { it.date == today }.time)
        bg {
            assertEquals("from the web", DB.instance.taskRecordDao.getForDateAndTask(today.minusDays(2), 7)!!.comment)
            // After a clean sync nothing is left in the upload queue.
            assertFalse(Timesheet.isAnythingQueued())
        }
    }

    @Test
    fun refusedRecordsBecomeConflictsThatCanBeRolledBackOrReset() {
        login(server.url())
        // before the server's lock date: the server refuses both
        val locked = today.minusDays(30)
        bg {
            Timesheet.setTaskRecordMinutes(locked, 3, 400)
            Timesheet.createOrUpdateLeaveRecord(locked, 1, 60 * 60L, false)
        }

        // Both refused records count as conflicts, and sync reports them together as one
        // ConflictsException with a count of 2.
        assertEquals(2, (sync() as ConflictsException).conflictsCount)
        bg {
            assertEquals(Conflict.DAY_IS_LOCKED, DB.instance.taskRecordDao.getForDateAndTask(locked, 3)!!.conflict)
            // The backup keeps the pre-edit 420 minutes (420 × 60 seconds); the rollback below
            // restores that value and clears the conflict.
            assertEquals(420 * 60L, DB.instance.taskRecordDao.getBackup(locked, 3)!!.seconds)
            assertEquals(Conflict.DAY_IS_LOCKED, DB.instance.leaveRecordDao.getForDate(locked)!!.conflict)

            Timesheet.rollbackTaskRecord(locked, 3)
            Timesheet.resetLeaveRecordConflict(locked)
            val record = DB.instance.taskRecordDao.getForDateAndTask(locked, 3)!!
            assertEquals(420 * 60L to null, record.seconds to record.conflict)
            assertNull(DB.instance.leaveRecordDao.getForDate(locked)!!.conflict)
        }
    }

    @Test
    fun newTaskRefusedByTheServerKeepsItsComments() {
        login(server.url())
        bg {
            val id = TasksModel.createTask(1, 1, "Draft", null, null, "", 1).blockingGet()
            val comment = TasksModel.addComment(id, "First step").blockingGet()
            val queue = DB.instance.taskDao.getUploadQueue().filter { it.taskId == id }.toMutableList()
            // Feeds the upload step a create result refusing the task with error_project_archived,
            // without a network round trip.
            UploadTasksCreateResults(queue, mutableListOf(CreateResult(id, 0, "error_project_archived"))).run()

            assertEquals(Conflict.PROJECT_ARCHIVED, DB.instance.taskDao.getById(id)!!.conflict)
            // The comment still belongs to the same task id after the refusal.
            assertEquals(id, DB.instance.taskCommentDao.get(comment)!!.taskId)
        }
    }

    @Test
    fun fullResyncReplacesLocalDataWithTheServers() {
        login(server.url())
        bg { Timesheet.createTaskRecord(today, 2, 600L, "never sent") }

        // fullResync discards the unsent local record and reloads from the server: today's entry
        // for task 2 is gone, while the seeded record from yesterday is back.
        assertNull(run(Sync.fullResync()))

        assertEquals(Sync.State.IDLE, Sync.state)
        bg {
            assertNull(DB.instance.taskRecordDao.getForDateAndTask(today, 2))
            assertFalse(Timesheet.isAnythingQueued())
            assertNotNull(DB.instance.taskRecordDao.getForDateAndTask(today.minusDays(1), 1))
        }
    }

    @Test
    fun profileAndAccountSettingsReachTheServer() {
        login(server.url())
        assertNull(run(UserInfoModel.setProfileInfo("mary@example.org", "Maria", "B", "Manager")))
        assertNull(sync())
        val userInfo = otherClient(server).userInfo
        assertEquals("mary@example.org" to "Maria", userInfo.email to userInfo.firstName)

        // the next sync signs in with what was saved: another user's data is not this one's
        assertNull(run(AuthModel.saveAccountSettings(server.url(), "worker", "worker-pw")))
        // saveAccountSettings only stores the credentials; the user change or refusal shows up at
        // the following sync.
        assertTrue(sync() is UserIdChangedException)
        assertNull(run(AuthModel.saveAccountSettings(server.url(), "manager", "wrong")))
        assertEquals(SessionStartException.Type.AUTHENTICATION_FAILED, (sync() as SessionStartException).type)
    }

    @Test
    fun signOutClearsSettingsButTheTipsFlagAndEveryTable() {
        SettingsStore.tipsAlreadyShown = true
        login(server.url())
        // logout completes without an error, so run returns null.
        assertNull(run(AuthModel.logout()))

        assertFalse(SettingsStore.loggedIn)
        assertEquals("", SettingsStore.serverUrl)
        // Only this flag survives sign-out, while loggedIn and serverUrl are reset.
        assertTrue(SettingsStore.tipsAlreadyShown)
        bg {
            assertTrue(DB.instance.revisionDao.isEmpty())
            assertTrue(DB.instance.taskDao.getAll().isEmpty())
            assertTrue(DB.instance.taskRecordDao.getForDate(today.minusDays(1)).isEmpty())
        }
    }

    @Test
    fun permanentRedirectIsFollowedAndSaved() {
        // movedUrl answers with a permanent redirect, and sign-in stores the target url instead of
        // the address it was given.
        login(server.movedUrl())
        assertEquals(server.url(), SettingsStore.serverUrl)

        // Pointing the setting back at the old address checks that a sync also follows the
        // redirect and saves the new address.
        SettingsStore.serverUrl = server.movedUrl()
        assertNull(sync())
        assertEquals(server.url(), SettingsStore.serverUrl)
    }

    @Test
    fun portionThatGoesBackwardsIsRefused() {
        login(server.url())
        val stored = bg { DB.instance.revisionDao.getValueForType(Revision.Type.CUSTOMERS) }
        // A portion one revision below the stored customers revision, which the test expects
        // download to refuse with SyncProtocolException.
        val backwards = DataPortion(true, stored - 1, listOf(CustomerBean(9, "Late", null, false, false, false, null)))
        val error = run(Completable.fromAction {
            // The fetch lambda ignores both of its arguments and returns the backward portion; the
            // store lambda does nothing.
            Synchronizer.download({ _, _ -> backwards }, { _: CustomerBean -> }, Revision.Type.CUSTOMERS)
        })
        assertTrue(error is SyncProtocolException)
    }

    @Test
    fun serverThatWentBackOrIsAnotherOneStopsTheSync() {
        login(server.url())
        // uploads raise the server's revisions and the client stores them
        bg { Timesheet.createTaskRecord(today, 2, 45 * 60L, "") }
        assertNull(sync())

        // the same server restarted from its seed data is behind the client
        val port = server.port()
        server.stop()
        // Same port, so the saved server url still reaches it, but its revisions are back at the
        // seed values, below what the client stored.
        server = ModelTestSetup.startServer(port = port)
        assertTrue(sync() is DesyncException)

        server.stop()
        // Seed data with its server UUID replaced, so the server on the same port reports a
        // different identity.
        server = ModelTestSetup.startServer(ModelTestSetup.shippedData().replace("5b0d6c1e-8a43-4f0e-9a51-3c2f7d9e4a10", "0e7c1d2f-0000-4000-8000-000000000001"), port)
        assertTrue(sync() is ServerUuidChangedException)
    }
}
