/*
 * Sets up process-wide helpers once, when the application process starts. String, color, drawable,
 * date and time-zone helpers are initialized with the application context in every case, before
 * the mode check. The rest depends on isUnitTestMode. In test mode, periodic sync and timer alerts
 * are turned off, and settings, database and server are not initialized. Otherwise they are
 * initialized, and background sync is either scheduled every BACKGROUND_SYNC_PERIOD_MINUTES or
 * forced off by the disable_auto_sync boolean resource.
 */
package com.obtavio.actitime

import android.app.Application
import android.content.Context
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.network.ServerImpl
import com.obtavio.actitime.nonui.PeriodicSyncJobService
import com.obtavio.actitime.nonui.TimeZones
import com.obtavio.actitime.nonui.TimerAlertManager
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.ui.common.DrawableUtils
import com.obtavio.actitime.utils.StringUtils

/**
 * Application object class. Used to initialize globals like preferences, db instance, etc. Performs this initialization only once per process lifecycle, unlike activities
 * */
class App : Application() {

    private val DATABASE_NAME = "actitime.db"
    private val SETTINGS_NAME = "actitime"
    private val BACKGROUND_SYNC_PERIOD_MINUTES = 15

    override fun onCreate() {
        super.onCreate()
        StringUtils.init(this)
        ColorUtils.init(this)
        DrawableUtils.init(this)
        DateUtil.init(this)
        TimeZones.init(this)

        if (isUnitTestMode()) {
            logInfo("Unit test mode detected, disabling auto-sync & skipping singleton initializations")
            PeriodicSyncJobService.disable(this)
            TimerAlertManager.disable(this)
        } else {
            logInfo("Normal startup")
            SettingsStore.init(this, SETTINGS_NAME)

            // The lambda given to DB.init turns the periodic sync job off whenever DB invokes it;
            // DB decides when that happens.
            DB.init(this, DATABASE_NAME) {
                PeriodicSyncJobService.disable(this)
            }

            ServerImpl.init(this)
            TimerAlertManager.init(this)

            if (resources.getBoolean(R.bool.disable_auto_sync)) {
                // force disable periodic sync
                PeriodicSyncJobService.disable(this)
                // This branch also sets a flag on Sync, so both the scheduled job and this Sync
                // flag are switched off, not just the job.
                Sync.disable_startIfUploadQueueNotEmpty = true
            } else {
                PeriodicSyncJobService.init(this,
                                            BACKGROUND_SYNC_PERIOD_MINUTES)
            }
        }
    }

    /**
     * Detects instrumentation tests by trying to load the AndroidJUnit4 runner class, so it
     * returns true only when that class is on the app's classpath.
     */
    private fun isUnitTestMode(): Boolean {
        try {
            classLoader.loadClass("android.support.test.runner.AndroidJUnit4")
            return true
        } catch (e: ClassNotFoundException) {
            return false
        }
    }
}
