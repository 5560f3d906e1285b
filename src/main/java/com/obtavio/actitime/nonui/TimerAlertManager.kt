/*
 * Watches the settings, the current record timer and that timer's day total, and on each change
 * decides whether to post or clear a timer-alert notification and when to wake up next. init must
 * run first, because it sets the shared context used by the notification manager, the pending
 * intents and the notification builder. Each emission cancels the previous alarm. It then either
 * shows the alert once per crossing of the limit, tracked by
 * SettingsStore.timerAlertNotificationAlreadyShown, or resets that flag. While a timer has not
 * been auto-stopped, it also sets an exact alarm that fires UpdateTimerBroadcastReceiver. disable
 * cancels that alarm and silences the stream.
 */
package com.obtavio.actitime.nonui

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.obtavio.actitime.R
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.RecordTimer
import com.obtavio.actitime.model.SettingsModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.Timesheet
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.ui.main.MainActivity
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import org.threeten.bp.LocalDate

@SuppressLint("StaticFieldLeak")
object TimerAlertManager {

    /**
     * Application context set by init or disable; because it is lateinit, reading it before either
     * has run throws.
     */
    private lateinit var mContext: Context

    /**
     * Set in init; disable uses its own local AlarmManager instead.
     */
    private var mAlarmManager: AlarmManager? = null

    /**
     * Kept so the next emission can cancel the alarm set by the previous one; null when none is
     * pending.
     */
    private var mPendingIntent: PendingIntent? = null

    private const val TIMER_ALERT_NOTIFICATION_ID = 1
    private const val TIMER_ALERT_CHANNEL_ID = "ACTITIME_TIMER_ALERT_CHANNEL_ID"

    /**
     * Resolved on first use, so mContext must already be set by init or disable.
     */
    private val mNotificationManager by lazy {
        mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Checked on every emission, so after disable the stream still runs but neither alerts nor
     * schedules.
     */
    private var mIsEnabled = true

    @SuppressLint("CheckResult")
    fun init(context: Context) {
        // Storing the application context keeps this singleton from holding the caller's Activity
        // or Service.
        this.mContext = context.applicationContext
        mIsEnabled = true

        mAlarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // combineLatest emits only after all three sources have emitted once, then again whenever
        // any one of them changes.
        Flowable.combineLatest(
                SettingsModel.getSettings()
                        .toFlowable(BackpressureStrategy.LATEST)
                        .subscribeOnIO(),
                DB.instance.recordTimerDao
                        .get()
                        .subscribeOnIO(),
                getDayTotalFlowable()
                        .subscribeOnIO(),
                Function3<SettingsModel.Settings, Optional<RecordTimer>, Long, TimerAlertInfo> {
                    settings, recordTimerOptional, dayTotal -> TimerAlertInfo(
                        settings.showTimerAlert,
                        settings.timerAlertLimit * 60L,
                        recordTimerOptional,
                        dayTotal
                )
            })
                .subscribeOnIO()
                .subscribe {
                    timerAlertInfo ->

                    mPendingIntent?.let {
                        mAlarmManager?.cancel(it)
                    }
                    mPendingIntent = null

                    if (mIsEnabled && timerAlertInfo.showTimerAlert) {
                        // At or over the limit the alert is posted only if a timer exists, and
                        // only once until the total drops below the limit; e.g. a limit of 28800
                        // and a total of 28800 posts it.
                        if (timerAlertInfo.dayTotalSeconds >= timerAlertInfo.timerAlertLimitSeconds) {
                            timerAlertInfo.recordTimerOptional.value?.let {
                                if (!SettingsStore.timerAlertNotificationAlreadyShown) {
                                    showTimerAlertNotification(timerAlertInfo.timerAlertLimitSeconds, it.date)
                                    SettingsStore.timerAlertNotificationAlreadyShown = true
                                }
                            }
                        } else {
                            // Below the limit the flag is reset and any posted alert is removed,
                            // so a later crossing alerts again.
                            SettingsStore.timerAlertNotificationAlreadyShown = false
                            removeTimerAlertNotification()
                        }

                        // Schedule a wake-up for the moment the day total reaches the limit
                        timerAlertInfo.recordTimerOptional.value?.let {
                            // An auto-stopped timer gets no wake-up, and none is set once the
                            // alert has already been shown.
                            if (!it.autoStopped) {
                                if (!SettingsStore.timerAlertNotificationAlreadyShown) {
                                    mPendingIntent = initPendingIntent()
                                    // Seconds still to go, taken as wall-clock time from now; e.g.
                                    // 28800 minus 27000 gives 1800, so the alarm fires 30 minutes
                                    // later.
                                    val timeLeft = timerAlertInfo.timerAlertLimitSeconds - timerAlertInfo.dayTotalSeconds
                                    val triggerAtMillis =
                                        System.currentTimeMillis() + timeLeft * 1000

                                    // From API 23, setExactAndAllowWhileIdle lets the alarm fire
                                    // during Doze; older versions use setExact.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        mAlarmManager?.setExactAndAllowWhileIdle(
                                            AlarmManager.RTC_WAKEUP,
                                            triggerAtMillis,
                                            mPendingIntent
                                        )
                                    } else {
                                        mAlarmManager?.setExact(
                                            AlarmManager.RTC_WAKEUP,
                                            triggerAtMillis,
                                            mPendingIntent
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Sets the context itself, so it does not depend on init, and cancels through a fresh
     * PendingIntent for the same receiver and request code.
     */
    fun disable(context: Context) {
        mContext = context.applicationContext
        val alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(initPendingIntent())
        mIsEnabled = false
    }

    /**
     * Snapshot of one combined emission; the limit and the day total are both in seconds.
     */
    private data class TimerAlertInfo(
            val showTimerAlert: Boolean,
            val timerAlertLimitSeconds: Long,
            val recordTimerOptional: Optional<RecordTimer>,
            val dayTotalSeconds: Long
    )

    /**
     * Every call uses request code 0 and the same receiver intent, and FLAG_CANCEL_CURRENT
     * replaces any earlier PendingIntent for it; FLAG_IMMUTABLE is added only from API 23.
     */
    private fun initPendingIntent(): PendingIntent {
        val intent = Intent(mContext, UpdateTimerBroadcastReceiver::class.java)
        return PendingIntent.getBroadcast(
                mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        )
    }

    /**
     * switchMap drops the task and leave streams of the previous timer whenever the timer changes,
     * and follows the new timer's date.
     */
    private fun getDayTotalFlowable(): Flowable<Long> {
        return DB.instance.recordTimerDao
                .get()
                .switchMap {
                    it.value?.let {
                        Flowable.combineLatest(
                                Timesheet.taskRecordsTotal(it.date).subscribeOnIO(),
                                Timesheet.leaveRecord(it.date).subscribeOnIO(),
                                BiFunction<Int, Optional<LeaveRecord>, Long> { taskRecordsTotalMinutes, leaveRecordOptional ->
                                    taskRecordsTotalMinutes * 60 + (leaveRecordOptional.value?.seconds ?: 0L)
                                }
                        )
                    } ?: Flowable.just(0L)
                }
    }

    /**
     * Relies on mContext, so init or disable must have run before this is called.
     */
    fun showTimerAlertNotification(timerAlertLimitSeconds: Long, recordTimerDate: LocalDate) {
        val builder = NotificationCompat.Builder(mContext, TIMER_ALERT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_at_status_bar)
                .setContentTitle(mContext.getString(R.string.timer_alert))
                .setContentText(mContext.getString(R.string.day_total_reached,
                        TimeUtil.formatTime((timerAlertLimitSeconds / 60).toInt())))
                .setAutoCancel(true)
                .setContentIntent(
                        PendingIntent.getActivity(
                                mContext, TIMER_ALERT_NOTIFICATION_ID,
                                Intent(mContext, MainActivity::class.java)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra("DAYS_FRAGMENT_DATE", recordTimerDate),
                                PendingIntent.FLAG_CANCEL_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
                        )
                )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.priority = NotificationCompat.PRIORITY_HIGH
        }

        // From API 26 a notification needs a channel; creating it again with the same id does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                    TIMER_ALERT_CHANNEL_ID,
                    mContext.getString(R.string.timer_alert),
                    NotificationManager.IMPORTANCE_HIGH
            )
            mNotificationManager.createNotificationChannel(mChannel)
            builder.setChannelId(mChannel.id)
        } else {
            // Before API 26 there are no channels, so sound and vibration are set on the
            // notification itself.
            builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
        }

        // A fixed id means a new alert replaces the old one, and removeTimerAlertNotification can
        // cancel it.
        mNotificationManager.notify(TIMER_ALERT_NOTIFICATION_ID, builder.build())
    }

    fun removeTimerAlertNotification() {
        mNotificationManager.cancel(TIMER_ALERT_NOTIFICATION_ID)
    }
}
