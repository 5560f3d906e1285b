/*
 * Runs background sync with the server and reports whether a sync is running. start() runs a sync
 * without waiting for it and saves the error and finish time in SettingsStore.
 * startIfUploadQueueNotEmpty() calls start() only when an upload queue has rows. fullResync()
 * clears every table and syncs again, and returns a Completable that the caller must subscribe to.
 * All of them set state, whose setter sends each change to stateSubject, and both sync paths run
 * on syncScheduler.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.logError
import com.obtavio.actitime.logInfo
import com.obtavio.actitime.model.impl.Synchronizer
import com.obtavio.actitime.network.ServerImpl
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.Instant
import java.util.concurrent.Executors

object Sync {
    enum class State {
        IDLE,
        SYNCING
    }

    // When set, startIfUploadQueueNotEmpty() does not start a sync.
    var disable_startIfUploadQueueNotEmpty = false

    /**
     * A PublishSubject does not replay, so a new subscriber sees only later changes and should
     * read state for the current value.
     */
    var stateSubject = PublishSubject.create<State>()

    var state: State = State.IDLE
        private set(value) {
            field = value
            stateSubject.onNext(value)
        }

    /**
     * Read from SettingsStore on every access, so it always reflects the last sync that finished.
     */
    val lastSyncTimestamp: Instant get() = SettingsStore.lastSyncTimeStamp

    val lastSyncError: Exception? get() = SettingsStore.lastSyncError

    /**
     * Backed by one thread, so work from start() and fullResync() runs one job at a time in the
     * order it was submitted.
     */
    val syncScheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    fun start() {
        logInfo("Sync.start")
        Completable
            .fromAction {
                // When logged out, nothing changes: state, the error and the timestamp stay as
                // they were.
                if (!SettingsStore.loggedIn) return@fromAction
                logInfo("Sync started")
                Sync.state = State.SYNCING
                val server = ServerImpl(SettingsStore.serverUrl, SettingsStore.username, SettingsStore.password)
                try {
                    Timesheet.updateTimer()
                    Synchronizer.sync(server)
                    // Runs only if the sync succeeded, so a success clears the previous error.
                    SettingsStore.lastSyncError = null
                }
                catch (e: Exception) {
                    logError(e)
                    SettingsStore.lastSyncError = e
                }
                // Set whether the sync succeeded or failed, so the timestamp marks the last
                // attempt.
                SettingsStore.lastSyncTimeStamp = Instant.now()
                Sync.state = Sync.State.IDLE
                logInfo("Sync finished")

                // Save redirection URL if found during synchronization
                server.redirectUrl?.let {
                    // The result is subscribed and not waited on, so the sync job ends without
                    // waiting for the settings to be saved.
                    AuthModel.saveAccountSettings(it, SettingsStore.username, "")
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                }
            }
            .subscribeOn(syncScheduler)
            .subscribe()
    }

    fun startIfUploadQueueNotEmpty() {
        logInfo("Sync.startIfUploadQueueNotEmpty")
        if (disable_startIfUploadQueueNotEmpty) {
            logInfo("disable_startIfUploadQueueNotEmpty flag is set, will not start sync")
            return
        }

        Observable
            .fromCallable {
                // Because || short-circuits, queues later in the chain are not queried once one
                // has rows.
                !DB.instance.taskDao.getUploadQueue().isEmpty() ||
                !DB.instance.taskRecordDao.getUploadQueue().isEmpty() ||
                !DB.instance.leaveRecordDao.getUploadQueue().isEmpty() ||
                !DB.instance.overtimeRecordDao.getUploadQueue().isEmpty() ||
                !DB.instance.userInfoDao.getUploadQueue().isEmpty() ||
                !DB.instance.taskCommentDao.getUploadQueue().isEmpty()
            }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onNext = {queueNotEmpty ->
                    if (queueNotEmpty)
                        Sync.start()
                    else
                        logInfo("Nothing to upload, will not start sync")
                }
            )
    }

    /**
     * Nothing runs until the Completable is subscribed. If sync throws, state returns to IDLE,
     * lastSyncError is untouched and the error goes to the subscriber.
     */
    fun fullResync(): Completable {
        return Completable.fromAction {
            Sync.state = State.SYNCING
            try {
                DB.instance.runInTransaction {
                    DB.instance.clearAllTables()
                    Synchronizer.sync(ServerImpl(SettingsStore.serverUrl, SettingsStore.username, SettingsStore.password))
                    SettingsStore.lastSyncTimeStamp = Instant.now()
                    SettingsStore.lastSyncError = null
                }
            } finally {
                // Runs in finally, so observers see IDLE even when the sync throws.
                Sync.state = Sync.State.IDLE
            }
        }.subscribeOn(syncScheduler)
    }
}
