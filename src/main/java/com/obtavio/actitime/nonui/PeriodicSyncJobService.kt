/*
 * Runs the app's sync in the background as a persisted periodic JobScheduler job that needs any
 * network connection. When a run starts, it ends at once if the user is not logged in or a sync is
 * already running. Otherwise it watches the sync state, starts the sync, and reports the job
 * finished once the state returns to IDLE, asking for a retry if the sync recorded an error.
 */
package com.obtavio.actitime.nonui

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context

import com.obtavio.actitime.logError
import com.obtavio.actitime.logInfo
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class PeriodicSyncJobService : JobService() {

    companion object {
        const val JOB_ID = 1

        fun init(context: Context, syncPeriodMinutes: Int) {
            val componentName = ComponentName(context, PeriodicSyncJobService::class.java)
            val builder = JobInfo.Builder(JOB_ID, componentName)
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            builder.setPersisted(true)
            // Converts minutes to milliseconds, e.g. 15 gives 15 * 60 * 1000L = 900000 ms; the
            // Long literal makes the final multiplication a Long.
            builder.setPeriodic(syncPeriodMinutes * 60 * 1000L)
            val jobInfo = builder.build()
            // Scheduling with the fixed JOB_ID replaces any earlier job with that ID, so calling
            // init again only changes the period.
            if (getScheduler(context).schedule(jobInfo) == JobScheduler.RESULT_SUCCESS) {
                logInfo("Periodic sync job scheduled to run every ${jobInfo.intervalMillis} ms")
            }
            else {
                logError("Failed to schedule periodic sync job")
            }
        }

        fun disable(context: Context) {
            getScheduler(context).cancel(JOB_ID)
            logInfo("Periodic sync disabled")
        }

        private fun getScheduler(context: Context): JobScheduler
            = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    }

    private lateinit var jobParameters: JobParameters
    private var syncStateDisposable: Disposable? = null

    override fun onStartJob(params: JobParameters): Boolean {
        logInfo("PeriodicSyncJobService.onStartJob")
        this.jobParameters = params
        if (!SettingsStore.loggedIn) {
            logInfo("User not logged in, finishing job")
            // Returning false tells the system this run has no work pending, so no jobFinished
            // call is needed.
            return false
        }
        if (Sync.state == Sync.State.SYNCING) {
            logInfo("Sync already in progress, finishing job")
            return false
        }
        // The subscription is kept so that both onStopJob and syncComplete can dispose of it.
        syncStateDisposable = Sync.stateSubject.subscribeOnIO().observeOnMainThread().subscribeBy(
                onNext = { if (it == Sync.State.IDLE) syncComplete() })
        Sync.start()
        // Returning true keeps the job running until syncComplete calls jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        logInfo("PeriodicSyncJobService.onStopJob")
        syncStateDisposable?.dispose()
        return false
    }

    private fun syncComplete() {
        logInfo("Sync complete, finishing job")
        syncStateDisposable?.dispose()
        val lastSyncError = Sync.lastSyncError
        if (lastSyncError != null) {
            // Reschedule the job on error according to its current backoff criteria.
            logInfo("Sync completed with an error, the job will be re-scheduled")
        }
        // Passing true asks the system to retry under the job's backoff policy.
        jobFinished(jobParameters, lastSyncError != null)
    }
}
