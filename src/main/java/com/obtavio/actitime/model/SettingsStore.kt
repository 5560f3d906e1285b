/*
 * Keeps the app's settings in one named SharedPreferences file and exposes each entry as a typed
 * property. Each getter reads the file with a fallback default, and each setter writes through a
 * one-key helper. init must run first: it creates the preferences handle and three
 * BehaviorSubjects, seeding each from its stored value. The timer-alert, alert-minutes and
 * completion-period setters also push the new value into their subject, so observers get the
 * current value on subscribe and every later change. The password is stored encrypted, and the
 * last sync error is stored as a serialized string.
 */
package com.obtavio.actitime.model

import android.content.Context
import android.content.SharedPreferences
import com.obtavio.actitime.crypto.AesEncryptor
import com.obtavio.actitime.entities.CompletionPeriod
import com.obtavio.actitime.model.impl.deserialize
import com.obtavio.actitime.model.impl.serialize
import com.obtavio.actitime.model.impl.SettingsUpgradeConverter
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.threeten.bp.Instant

private const val SERVER_URL = "SERVER_URL"

private const val USERNAME = "USERNAME"

private const val PASSWORD = "PASSWORD"

private const val IS_LOGGED_IN = "IS_LOGGED_IN"

private const val LAST_SYNC_TIME_STAMP = "LAST_SYNC_TIME_STAMP"

private const val LAST_SYNC_ERROR = "LAST_SYNC_ERROR"

private const val SHOW_TIMER_ALERT = "SHOW_TIMER_ALERT"

private const val TIMER_ALERT_MINUTES = "TIMER_ALERT_MINUTES"

private const val TIMER_ALERT_NOTIFICATION_ALREADY_SHOWN = "TIMER_ALERT_NOTIFICATION_ALREADY_SHOWN"

private const val TIPS_ALREADY_SHOWN = "TIPS_ALREADY_SHOWN"

private const val TASKS_COMPLETION_PERIOD = "TASKS_COMPLETION_PERIOD"

private const val LAST_SYNC_TASKS_COMPLETION_PERIOD = "LAST_SYNC_TASKS_COMPLETION_PERIOD"

object SettingsStore {

    /**
     * The lazy delegate caches the subject on first access, so a later init call is not seen here,
     * while tasksCompletionPeriodObservable's getter returns whichever subject is current.
     */
    val showTimerAlertObservable: Observable<Boolean> by lazy {
        mShowTimerAlertBehaviorSubject
    }
    val timerAlertMinutesObservable: Observable<Int> by lazy {
        mTimerAlertMinutesBehaviorSubject
    }
    val tasksCompletionPeriodObservable: Observable<CompletionPeriod>
        get() = mTasksCompletionPeriodBehaviorSubject

    private lateinit var mSharedPreferences: SharedPreferences

    private lateinit var mShowTimerAlertBehaviorSubject: BehaviorSubject<Boolean>
    private lateinit var mTimerAlertMinutesBehaviorSubject: BehaviorSubject<Int>
    private lateinit var mTasksCompletionPeriodBehaviorSubject: BehaviorSubject<CompletionPeriod>

    private var key = "KEY_PLACEHOLDER_"
    private var vector = "IV_PLACEHOLDER__"

    /**
     * The preferences handle must be set before the subjects because their seeds read it,
     * tasksCompletionPeriod included. The upgrade converter runs last, after the seeds were read.
     */
    fun init(context: Context, name: String) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        mShowTimerAlertBehaviorSubject = BehaviorSubject.createDefault(mSharedPreferences.getBoolean(SHOW_TIMER_ALERT, false))
        // Default 480 minutes (8 hours) must match timerAlertMinutes.
        mTimerAlertMinutesBehaviorSubject = BehaviorSubject.createDefault(mSharedPreferences.getInt(TIMER_ALERT_MINUTES, 480))
        mTasksCompletionPeriodBehaviorSubject = BehaviorSubject.createDefault(tasksCompletionPeriod)
        SettingsUpgradeConverter(context).convertIfNeeded()
    }

    /**
     * The tips flag is read before clear() wipes every key, then written back, so only that entry
     * survives.
     */
    fun clearAllExceptTipsShown() {
        val tipsAlreadyShown = this.tipsAlreadyShown

        mSharedPreferences.edit().clear().apply()

        this.tipsAlreadyShown = tipsAlreadyShown
    }

    var serverUrl: String get() {
        return mSharedPreferences.getString(SERVER_URL, "")!!
    }

    set(value) {
        putString(SERVER_URL, value)
    }

    var username: String get() {
        return mSharedPreferences.getString(USERNAME, "")!!
    }

    set(value) {
        putString(USERNAME, value)
    }

    /**
     * Both directions use the same key and vector, so a password stored under one pair cannot be
     * read back under another.
     */
    var password: String get() {
        val encryptedPassword = mSharedPreferences.getString(PASSWORD, "")!!
        return AesEncryptor.decrypt(key, vector, encryptedPassword)
    }

    set(value) {
        val encryptedPassword = AesEncryptor.encrypt(key, vector, value)
        putString(PASSWORD, encryptedPassword)
    }

    var loggedIn: Boolean get() {
        return mSharedPreferences.getBoolean(IS_LOGGED_IN, false)
    }

    set(value) {
        putBoolean(IS_LOGGED_IN, value)
    }

    /**
     * With no stored value the default 0 gives the epoch instant, which stands for a sync that has
     * never happened.
     */
    var lastSyncTimeStamp: Instant get() {
        return Instant.ofEpochMilli(mSharedPreferences.getLong(LAST_SYNC_TIME_STAMP, 0))
    }

    set(value) {
        putLong(LAST_SYNC_TIME_STAMP, value.toEpochMilli())
    }

    /**
     * No stored string gives null. A stored string that deserializes to null gives a plain
     * Exception, so a recorded error never reads back as null.
     */
    var lastSyncError: Exception? get() {
        val encodedLastSyncError = mSharedPreferences.getString(LAST_SYNC_ERROR, null)
        return encodedLastSyncError?.deserialize() as Exception? ?: if (encodedLastSyncError != null) Exception() else null
    }

    set(value) {
        // Assigning null passes null to putString, which SharedPreferences treats as removing the
        // key.
        putString(LAST_SYNC_ERROR, value?.serialize())
    }

    var showTimerAlert: Boolean get() {
        return mSharedPreferences.getBoolean(SHOW_TIMER_ALERT, false)
    }

    set(value) {
        putBoolean(SHOW_TIMER_ALERT, value)
        mShowTimerAlertBehaviorSubject.onNext(value)
    }

    var timerAlertMinutes: Int get() {
        return mSharedPreferences.getInt(TIMER_ALERT_MINUTES, 480)
    }

    set(value) {
        putInt(TIMER_ALERT_MINUTES, value)
        mTimerAlertMinutesBehaviorSubject.onNext(value)
    }

    var timerAlertNotificationAlreadyShown: Boolean get() {
        return mSharedPreferences.getBoolean(TIMER_ALERT_NOTIFICATION_ALREADY_SHOWN, false)
    }

    set(value) {
        putBoolean(TIMER_ALERT_NOTIFICATION_ALREADY_SHOWN, value)
    }


    var tipsAlreadyShown: Boolean get() {
        return mSharedPreferences.getBoolean(TIPS_ALREADY_SHOWN, false)
    }

    set(value) {
        putBoolean(TIPS_ALREADY_SHOWN, value)
    }

    /**
     * The period is stored by enum name, with TWO_WEEKS as the default. valueOf throws
     * IllegalArgumentException for a stored name that no constant has.
     */
    var tasksCompletionPeriod: CompletionPeriod get() {
        val getTasksCompletionPeriodPrefName = mSharedPreferences.getString(
                TASKS_COMPLETION_PERIOD,
                CompletionPeriod.TWO_WEEKS.name)!!
        return CompletionPeriod.valueOf(getTasksCompletionPeriodPrefName)
    }

    set(value) {
        putString(TASKS_COMPLETION_PERIOD, value.name)
        mTasksCompletionPeriodBehaviorSubject.onNext(value)
    }

    /**
     * This works like tasksCompletionPeriod but has no subject, so changes are not observable.
     */
    var lastSyncTasksCompletionPeriod: CompletionPeriod get() {
        val lastSyncTasksCompletionPeriodPrefName = mSharedPreferences.getString(
                LAST_SYNC_TASKS_COMPLETION_PERIOD,
                CompletionPeriod.TWO_WEEKS.name)!!
        return CompletionPeriod.valueOf(lastSyncTasksCompletionPeriodPrefName)
    }

    set(value) {
        putString(LAST_SYNC_TASKS_COMPLETION_PERIOD, value.name)
    }

    /**
     * Each helper opens its own editor and calls apply. The value is visible to getters at once,
     * while the disk write happens later in the background.
     */
    private fun putString(key: String, value: String?) {
        mSharedPreferences.edit().putString(key, value).apply()
    }

    private fun putBoolean(key: String, value: Boolean) {
        mSharedPreferences.edit().putBoolean(key, value).apply()
    }

    private fun putLong(key: String, value: Long) {
        mSharedPreferences.edit().putLong(key, value).apply()
    }

    private fun putInt(key: String, value: Int) {
        mSharedPreferences.edit().putInt(key, value).apply()
    }
}
